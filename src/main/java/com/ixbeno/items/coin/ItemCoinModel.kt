/*
 * Holds the prepared texts and price id for one coin price row.
 */
package com.ixbeno.items.coin

import com.adgvcxz.IModel

data class ItemCoinModel(val coins: String, val off: String, val price: String, val id: String) : IModel
