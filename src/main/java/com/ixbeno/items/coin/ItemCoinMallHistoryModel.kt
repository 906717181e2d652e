/*
 * Holds the display strings for one coin mall purchase history row.
 */
package com.ixbeno.items.coin

import com.adgvcxz.IModel

data class ItemCoinMallHistoryModel(val type: String, val title: String, val price: String, val remainCount: String, val totalCount: String, val date: String) : IModel
