/*
 * Holds a verification code and an email string as a BaseContent response.
 */
package com.ixbeno.content.response

import com.ixbeno.content.BaseContent

data class EmailVerifyCodeInfo(
    val code: String,
    val sudy_email: String
) : BaseContent()
