/*
 * Models the ad_list request for AdModel items; lastMark returns an empty string for every item,
 * whatever its content.
 */
package com.ixbeno.content.request

import com.ixbeno.content.ListRequestModel
import com.ixbeno.content.response.AdModel

data class GetAdList(val limit: String = "20") : ListRequestModel<AdModel>() {
    override val api_name = "ad_list"
    override fun lastMark(data: AdModel) = ""
    override fun responseItem() = AdModel::class.java
}
