package com.ixbeno.items.vip

/**
 * isChecked is mutable so SetBoolean mutations update it in place.
 */
data class ItemPremiumSwitchModel(
    val image: Int,
    val title: String,
    val description: String,
    var isChecked: Boolean
) : com.adgvcxz.IModel
