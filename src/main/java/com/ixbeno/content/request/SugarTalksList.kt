/*
 * Pages through talks as SugarTalksItem entries, twenty per page by default, marking each page
 * with the last item's sort_time.
 */
package com.ixbeno.content.request

import com.ixbeno.content.ListRequestModel
import com.ixbeno.content.response.SugarTalksItem

data class SugarTalksList(val limit: String = "20") :
    ListRequestModel<SugarTalksItem>() {
    override val api_name: String = "sudytalks_list"
    override fun lastMark(data: SugarTalksItem): String = data.sort_time
    override fun responseItem(): Class<SugarTalksItem> = SugarTalksItem::class.java
}
