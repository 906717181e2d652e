/*
 * Immutable model pairing a user id with that user's list of Service entries for the service row.
 */
package com.ixbeno.items.profile

import com.adgvcxz.IModel
import com.ixbeno.content.response.Service

data class ProfileScrollServiceModel(val userId: String, val services: List<Service>) : IModel {
    override fun toString(): String = "ItemProfileScrollServiceModel(userId=$userId, services=$services)"
}
