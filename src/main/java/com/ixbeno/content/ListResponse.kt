/*
 * Response envelope holding a typed list payload, with code defaulting to "200".
 */
package com.ixbeno.content

data class ListResponse<T>(
    val code: String = "200",
    val message: String = "",
    val data: List<T>
): BaseContent()
