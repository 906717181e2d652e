/*
 * Holds a single order identifier string as response content.
 */
package com.ixbeno.content.response

import com.ixbeno.content.BaseContent

data class OrderId(
    val order_id: String
) : BaseContent()
