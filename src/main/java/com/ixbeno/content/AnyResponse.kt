/*
 * Generic response envelope with an untyped payload; code defaults to "200".
 */
package com.ixbeno.content

data class AnyResponse(
    val code: String = "200",
    val message: String = "",
    val data: Any
): BaseContent()
