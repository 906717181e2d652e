package com.ixbeno.items.find.feature

import com.adgvcxz.IModel

/**
 * isFeatured is a var so that ItemFeatureViewModel can set it in place when an UpdateSudyBookingList
 * event arrives.
 */
data class ItemFeatureModel(

        val userId: String,

        val username: String,

        val avatar: String,

        var isFeatured: Boolean

) : IModel
