/*
 * Response envelope that pairs a count string with a map payload.
 */
package com.ixbeno.content

data class CountResponse(
    val code: String = "200",
    val message: String = "",
    val count: String,
    val data: Map<String, Any>
): BaseContent()
