/*
 * Plain immutable data for one row of the moments news list: the other user, the moment, and the
 * text to display.
 */
package com.ixbeno.items.moments

import com.adgvcxz.IModel

data class ItemMomentsNewsModel(
        val userId: String,
        val isAnonymous: Boolean,
        val avatar: String,
        val name: String,
        val momentId: String,
        val content: String,
        val isDeleted: Boolean,
        val image: String,
        val isVideo: Boolean
) : IModel
