/*
 * Response payload; code defaults to "200", message to empty, and the data map is required.
 */
package com.ixbeno.content

data class Response(val code: String = "200", val message: String = "", val data: Map<String, Any>) : BaseContent()
