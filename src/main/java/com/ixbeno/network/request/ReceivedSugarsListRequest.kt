/*
 * Lists received sugars by parsing each response as a ReceivedSugarsModel and returning its
 * list_infos instead of the base class's default list parsing.
 */
package com.ixbeno.network.request

import com.ixbeno.content.request.ReceivedSugarsList
import com.ixbeno.content.response.ReceivedSugarsModel
import com.ixbeno.content.response.SugarModel
import com.ixbeno.network.base.BaseListRequest
import com.ixbeno.network.base.BaseRequest

class ReceivedSugarsListRequest(data: ReceivedSugarsList = ReceivedSugarsList()) :
    BaseListRequest<SugarModel>(data) {
    /**
     * A second request over the same model serves here only to deserialize the wrapper type.
     */
    private val sugarRequest: BaseRequest<ReceivedSugarsModel> = BaseRequest(data)

    override fun deserializeList(content: String): List<SugarModel> {
        return sugarRequest.deserialize(content).list_infos
    }
}
