/*
 * Profile row model tied to a user id, with showIncrease and count mutable so they can be updated
 * in place.
 */
package com.ixbeno.items.profile

import com.adgvcxz.IModel

data class ProfileSugarModel(
    val userId: String,
    var showIncrease: Boolean,
    var count: Int
) : IModel {
    override fun toString(): String =
        "ItemProfileSugarModel(userId=$userId, showIncrease=$showIncrease, count=$count)"
}
