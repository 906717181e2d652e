/*
 * Carries a response's status code and the backend's own request id.
 */
package com.ixbeno.content.response

import com.ixbeno.content.BaseContent

data class Meta(
    val code: Int,       //状态码
    val requestId: String //后端自己的requestId
):BaseContent()
