/*
 * Requests the verification detail for the current user's type, read when the object is built,
 * returning one VerifyDetail.
 */
package com.ixbeno.content.request

import com.ixbeno.UserService
import com.ixbeno.content.RequestModel
import com.ixbeno.content.response.VerifyDetail

data class GetVerifyDetail(val user_type: String = UserService.user?.type.orEmpty()) : RequestModel<VerifyDetail>() {
    override val api_name: String = "verify_detail"
    override fun response(): Class<VerifyDetail> = VerifyDetail::class.java
}
