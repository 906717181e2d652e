/*
 * Holds join-date text that ProfileJoinDateViewModel overwrites in place.
 */
package com.ixbeno.items.profile

import com.adgvcxz.IModel

data class ProfileJoinDateModel(var date: String) : IModel {
    override fun toString(): String = "ItemProfileJoinDateModel(date=$date)"
}
