/*
 * Describes one coin mall product: id, type, quantity, coin price, name, subtitle and discount,
 * all strings.
 */
package com.ixbeno.content.response

import com.ixbeno.content.BaseContent

data class CoinMallItem(
        val goods_id: String,
        val goods_type: String,
        val goods_num: String,
        val spend_coins_num: String,
        val goods_name: String,
        val goods_subtitle: String,
        val discount: String
) : BaseContent()
