/*
 * Requests the current companion info and parses the reply as CompanionInfo.
 */
package com.ixbeno.content.request

import com.ixbeno.content.RequestModel
import com.ixbeno.content.response.CompanionInfo

class GetCompanionInfo : RequestModel<CompanionInfo>() {

    override val api_name: String = "get_companion_info"

    override fun response() = CompanionInfo::class.java

}
