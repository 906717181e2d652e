package com.ixbeno.utils

import com.adgvcxz.IMutation

/**
 * 金币数量被改变
 */
data class CoinChanged(val changedCoin: String) : IMutation
