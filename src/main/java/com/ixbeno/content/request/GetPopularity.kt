/*
 * Lists PopularityItem entries from get_popularity_value and takes no constructor parameters.
 */
package com.ixbeno.content.request

import com.ixbeno.content.ListRequestModel
import com.ixbeno.content.response.PopularityItem

class GetPopularity() : ListRequestModel<PopularityItem>() {

    override val api_name = "get_popularity_value"

    /**
     * Always returns null, so no item supplies a mark.
     */
    override fun lastMark(data: PopularityItem): Nothing? {
       return null
    }

    override fun responseItem(): Class<PopularityItem> {
        return PopularityItem::class.java
    }

}
