/*
 * Requests received_sugars_list, where the whole reply is a ReceivedSugarsModel and the list items
 * are SugarModel; limit defaults to the string "20".
 */
package com.ixbeno.content.request

import com.ixbeno.content.IListRequestModel
import com.ixbeno.content.RequestModel
import com.ixbeno.content.response.ReceivedSugarsModel
import com.ixbeno.content.response.SugarModel

data class ReceivedSugarsList(
    override var last_info_sort_mark: String = "",
    val limit: String = "20",
) : RequestModel<ReceivedSugarsModel>(), IListRequestModel<SugarModel> {

    override val api_name = "received_sugars_list"
    override fun response() = ReceivedSugarsModel::class.java

    /**
     * Each item's mark is its sent_sugar_id, and last_info_sort_mark is a var, so it can be
     * reassigned after construction.
     */
    override fun lastMark(data: SugarModel) = data.sent_sugar_id

    override fun responseItem() = SugarModel::class.java
}
