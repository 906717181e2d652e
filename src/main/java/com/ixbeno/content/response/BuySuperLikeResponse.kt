/*
 * Carries the updated super like count and coin count, both as strings.
 */
package com.ixbeno.content.response

import com.ixbeno.content.BaseContent

data class BuySuperLikeResponse(val super_like_count: String,
                                val coins_count: String) : BaseContent()
