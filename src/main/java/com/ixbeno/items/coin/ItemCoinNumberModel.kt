package com.ixbeno.items.coin

import com.adgvcxz.h_2

/**
 * coin is var so CoinNumberViewModel can update it in place.
 */
data class ItemCoinNumberModel(var coin: String) : h_2
