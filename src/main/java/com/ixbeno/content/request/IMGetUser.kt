/*
 * Request holding one target user id, with its reply typed as IMUserInfo under the api name
 * "im_get_user".
 */
package com.ixbeno.content.request

import com.ixbeno.content.RequestModel
import com.ixbeno.content.response.IMUserInfo

data class IMGetUser(val to_user_id: String) : RequestModel<IMUserInfo>() {
    override fun response() = IMUserInfo::class.java
    override val api_name = "im_get_user"

}
