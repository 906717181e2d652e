package com.ixbeno.items.vip

/**
 * isChecked is mutable so SetBoolean mutations can flip it in place.
 */
data class ItemPremiumSwitchExtraModel(
    val image: Int,
    val title: String,
    val description: String,
    val extraTitle: String,
    val extraDescription: String,
    var isChecked: Boolean
) : com.adgvcxz.IModel
