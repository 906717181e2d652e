/*
 * Models the certify_detail request for a user_type that defaults to the current user's type, or
 * an empty string without a user.
 */
package com.ixbeno.content.request

import com.ixbeno.UserService
import com.ixbeno.content.RequestModel
import com.ixbeno.content.response.CertifyDetail

data class GetCeritifyDetail(
    val user_type: String = UserService.user?.type ?: "",
) : RequestModel<CertifyDetail>() {
    override val api_name = "certify_detail"
    override fun response() = CertifyDetail::class.java
}
