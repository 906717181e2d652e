/*
 * List request for sent_sugars_list with a mutable last_info_sort_mark and a limit that defaults
 * to "20"; the response is a ReceivedSugarsModel and its items are SugarModel.
 */
package com.ixbeno.content.request

import com.ixbeno.content.IListRequestModel
import com.ixbeno.content.RequestModel
import com.ixbeno.content.response.ReceivedSugarsModel
import com.ixbeno.content.response.SugarModel

data class SendSugarsList(override var last_info_sort_mark: String = "", val limit: String = "20") : RequestModel<ReceivedSugarsModel>(), IListRequestModel<SugarModel> {
    override val api_name: String = "sent_sugars_list"
    /**
     * An item's mark is its sent_sugar_id.
     */
    override fun lastMark(data: SugarModel): String = data.sent_sugar_id
    override fun response(): Class<ReceivedSugarsModel> = ReceivedSugarsModel::class.java
    override fun responseItem(): Class<SugarModel> = SugarModel::class.java
}
