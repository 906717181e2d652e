/*
 * Describes the request that fetches an IM token and reads the reply as IMToken.
 */
package com.ixbeno.content.request

import com.ixbeno.content.RequestModel
import com.ixbeno.content.response.IMToken

data class GetIMToken(
    val force_refresh: String = "0"
) : RequestModel<IMToken>() {

    override val api_name: String = "get_im_token"

    override fun response(): Class<IMToken> {
        return IMToken::class.java
    }
}
