package com.ixbeno.items.coin

import com.adgvcxz.h_2

/**
 * Every field is a display string; date arrives already formatted by toCoinMallHistoryModel.
 */
data class ItemCoinMallHistoryModel(val type: String, val title: String, val price: String, val remainCount: String, val totalCount: String, val date: String) : h_2
