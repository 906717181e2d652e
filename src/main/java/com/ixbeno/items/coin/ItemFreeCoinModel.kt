/*
 * Holds one free coin task row, where complete is the only field that can change after
 * construction.
 */
package com.ixbeno.items.coin

import com.adgvcxz.IModel

data class ItemFreeCoinModel(val id: String, val title: String, val subTitle: String, val coins: String,
                         val type: String, val workedDays: Int,
                         var complete: Boolean,
                         val needCompleteDetail: Boolean) : IModel
