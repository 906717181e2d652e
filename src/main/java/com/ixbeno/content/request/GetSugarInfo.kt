/*
 * A get_sugar_info list request with no parameters; lastMark returns null for every item, so no
 * item gives a page mark.
 */
package com.ixbeno.content.request

import com.ixbeno.content.ListRequestModel
import com.ixbeno.content.response.Sugar

class GetSugarInfo : ListRequestModel<Sugar>() {

    override val api_name: String = "get_sugar_info"

    override fun lastMark(data: Sugar): String? {
        return null
    }

    override fun responseItem(): Class<Sugar> {
        return Sugar::class.java
    }

}
