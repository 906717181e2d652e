/*
 * Pages through the answers to one talk, sending the user's type and current coordinates, all read
 * when the request is built. answer_type selects New or Hot, and with it the field used as the
 * paging mark and part of the first page's key.
 */
package com.ixbeno.content.request

import com.ixbeno.UserService
import com.ixbeno.content.ListRequestModel
import com.ixbeno.content.response.SugarTalksAnswer
import com.ixbeno.utils.location.LocationHelper

data class SugartalksAnswerList(
    val sugartalks_id: String,
    val answer_type: String,
    val limit: String = "20",
    val type: String = UserService.user?.type ?: "",
    val longitude: String = LocationHelper.getLongitude(),
    val latitude: String = LocationHelper.getLatitude()
) : ListRequestModel<SugarTalksAnswer>() {
    companion object {
        const val Hot = "2"
        const val New = "1"
    }

    override val api_name: String = "sudytalks_answer_list"

    // Computed once at construction: the first page's key also carries the answer type and talk id
    override val key: String =
        if (last_info_sort_mark.isEmpty()) super.key + "`" + answer_type + sugartalks_id else super.key

    override fun lastMark(data: SugarTalksAnswer): String {
        // New ("1") reads sort_time; Hot and any other value read sort_count.
        return if (answer_type == New) data.sort_time else data.sort_count
    }

    override fun responseItem(): Class<SugarTalksAnswer> = SugarTalksAnswer::class.java
}
