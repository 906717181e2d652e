/*
 * Holds the coin balance text, which is mutable so scan can update it in place.
 */
package com.ixbeno.items.coin

import com.adgvcxz.IModel

data class ItemCoinNumberModel(var coin: String) : IModel
