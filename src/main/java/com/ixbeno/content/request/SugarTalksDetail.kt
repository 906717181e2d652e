/*
 * Asks for a single talk by id under the endpoint name sudytalks_detail, expecting one
 * SugarTalksItem back.
 */
package com.ixbeno.content.request

import com.ixbeno.content.RequestModel
import com.ixbeno.content.response.SugarTalksItem

data class SugarTalksDetail(val sugartalks_id: String) : RequestModel<SugarTalksItem>() {
    override val api_name: String = "sudytalks_detail"
    override fun response(): Class<SugarTalksItem> = SugarTalksItem::class.java
}
