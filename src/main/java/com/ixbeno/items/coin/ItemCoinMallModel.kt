/*
 * Holds the display strings for one coin mall item row.
 */
package com.ixbeno.items.coin

import com.adgvcxz.IModel

data class ItemCoinMallModel(val type: String, val title: String, val content: String, val price: String, val id: String, val count: String, val discount: String) : IModel
