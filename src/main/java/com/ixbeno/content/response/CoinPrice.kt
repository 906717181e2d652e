/*
 * Describes one coin price option; all eight values, including the activity flag and prices, are
 * Strings, so numeric use needs parsing.
 */
package com.ixbeno.content.response

import com.ixbeno.content.BaseContent

data class CoinPrice(val price_id:String,
                     val price_discount:String,
                     val coins_num:String,
                     val is_there_activities:String,
                     val activity_subject:String,
                     val activity_summary:String,
                     val gift_coins_num:String,
                     val price:String): BaseContent()
