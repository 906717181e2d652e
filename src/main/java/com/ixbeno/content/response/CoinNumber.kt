/*
 * Wraps a single coin count, stored as a String, not number.
 */
package com.ixbeno.content.response

import com.ixbeno.content.BaseContent

data class CoinNumber(val coins_count:String): BaseContent()
