/*
 * Holds one super-like price offer, with all four values kept as strings.
 */
package com.ixbeno.content.response

import com.ixbeno.content.BaseContent

data class SuperLikePrice(val price_id: String, val price_discount: String, val super_like_count: String, val coin_count: String) : BaseContent()
