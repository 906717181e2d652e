package com.ixbeno.utils

import com.adgvcxz.i_2

/**
 * 金币数量被改变
 */
data class CoinChanged(val changedCoin: String) : i_2
