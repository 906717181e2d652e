/*
 * Immutable data for one withdrawal-list row, with every field held as a display string.
 */
package com.ixbeno.items.withdraw

import com.adgvcxz.IModel

data class ItemWithdrawModel(
        val date:String,
        val type:String,
        val money:String,
        val balance:String
): IModel
