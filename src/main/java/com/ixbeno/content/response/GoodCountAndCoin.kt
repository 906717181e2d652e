/*
 * Holds two counts, goods and coins, both kept as strings, not numbers.
 */
package com.ixbeno.content.response

import com.ixbeno.content.BaseContent

data class GoodCountAndCoin(
    val goods_count: String,
    val coins_count: String
) : BaseContent()
