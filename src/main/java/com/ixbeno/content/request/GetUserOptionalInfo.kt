/*
 * Sends the get_optional_info call with no parameters and maps its reply to UserOptionalInfo.
 */
package com.ixbeno.content.request

import com.ixbeno.content.RequestModel
import com.ixbeno.content.response.UserOptionalInfo

class GetUserOptionalInfo : RequestModel<UserOptionalInfo>() {
    override val api_name = "get_optional_info"
    override fun response() = UserOptionalInfo::class.java

}
