/*
 * Data class that holds a coins value as a string.
 */
package com.ixbeno.utils

data class CoinPurchaseSuccess(val coins: String)
