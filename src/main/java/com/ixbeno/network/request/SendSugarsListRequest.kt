/*
 * Lists sent sugars by parsing each response into the same ReceivedSugarsModel wrapper used for
 * received sugars and returning its list_infos.
 */
package com.ixbeno.network.request

import com.ixbeno.content.request.SendSugarsList
import com.ixbeno.content.response.ReceivedSugarsModel
import com.ixbeno.content.response.SugarModel
import com.ixbeno.network.base.BaseListRequest
import com.ixbeno.network.base.BaseRequest

class SendSugarsListRequest(data: SendSugarsList = SendSugarsList()) : BaseListRequest<SugarModel>(data) {
    /**
     * This request is used here only to deserialize that wrapper.
     */
    private val sugarRequest: BaseRequest<ReceivedSugarsModel> = BaseRequest(data)

    override fun deserializeList(content: String): List<SugarModel> {
        return sugarRequest.deserialize(content).list_infos
    }
}
