/*
 * Holds one coin mall purchase record; every field, counts and date included, is a String.
 */
package com.ixbeno.content.response

import com.ixbeno.content.BaseContent

data class CoinMallItemHistory(
    val remaining_count:String,
    val goods_id:String,
    val goods_type:String,
    val goods_num:String,
    val spend_coins_num:String,
    val goods_name:String,
    val goods_subtitle:String,
    val purchase_date:String,
): BaseContent()
