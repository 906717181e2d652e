/*
 * Builds the get_show_ads request: its defaults take type and gender from the current user, fall
 * back to an empty type and gender "1", and add the country code.
 */
package com.ixbeno.content.request

import com.ixbeno.UserService
import com.ixbeno.content.RequestModel
import com.ixbeno.content.response.ShowAds
import com.ixbeno.getCountryCode

data class GetShowAds(
    val app: String = "sudy",
    val type: String = UserService.user?.type ?: "",
    val gender: String = UserService.user?.sex ?: "1",
    val country: String = getCountryCode()

) : RequestModel<ShowAds>() {

    override val api_name: String = "get_show_ads"

    override fun response(): Class<ShowAds> {
        return ShowAds::class.java
    }

}
