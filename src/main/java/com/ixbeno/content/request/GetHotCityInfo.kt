/*
 * Requests hot-city data as HotCountry items for the current user's type, which is empty when no
 * user is loaded.
 */
package com.ixbeno.content.request

import com.ixbeno.UserService
import com.ixbeno.content.ListRequestModel
import com.ixbeno.content.response.HotCountry

data class GetHotCityInfo(val user_type: String = UserService.user?.type ?: "") : ListRequestModel<HotCountry>() {

    override val api_name: String = "get_hot_city_info"

    /**
     * The key is fixed to the api name and does not include user_type.
     */
    override val key: String = api_name

    override fun lastMark(data: HotCountry): String? {
        return null
    }

    override fun responseItem(): Class<HotCountry> {
        return HotCountry::class.java
    }
}
