/*
 * Builds the get_filter_location request from the current user's country, state and city, each
 * empty when no user is loaded, and expects one FilterLocation response.
 */
package com.ixbeno.content.request

import com.ixbeno.UserService
import com.ixbeno.content.RequestModel
import com.ixbeno.content.response.FilterLocation

data class GetFilterLocation(val country: String = UserService.user?.country ?: "",
                             val state: String = UserService.user?.state ?: "",
                             val city: String = UserService.user?.city ?: "") : RequestModel<FilterLocation>() {

    override val api_name: String = "get_filter_location"

    override fun response(): Class<FilterLocation> {
        return FilterLocation::class.java
    }
}
