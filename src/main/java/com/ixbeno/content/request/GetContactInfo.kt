/*
 * Requests the contact info of the user given by to_user_id, parsing the reply as BaseContent.
 */
package com.ixbeno.content.request

import com.ixbeno.content.BaseContent
import com.ixbeno.content.RequestModel

data class GetContactInfo(val to_user_id: String) : RequestModel<BaseContent>() {

    override val api_name: String = "view_contact_info"

    override fun response() = BaseContent::class.java
}
