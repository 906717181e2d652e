/*
 * Requests contact info of to_user_id through the ads route, parsing the reply as Success.
 */
package com.ixbeno.content.request

import com.ixbeno.content.RequestModel
import com.ixbeno.content.response.Success

data class GetContactInfoByAds(
    val to_user_id: String,
) : RequestModel<Success>() {
    override val api_name: String = "view_contact_info_ads"

    override fun response(): Class<Success> {
        return Success::class.java
    }

}
