/*
 * Holds one selectable location option, its address, info text and check state, with value
 * equality over all three fields.
 */
package com.ixbeno.items.common

import com.adgvcxz.IModel

class LbsLocationModel(address: String, info: String, checked: Boolean = false) : IModel {
    val address = address
    val info = info
    /**
     * isChecked is mutable and part of equals and hashCode, so toggling it changes the hash.
     */
    var isChecked = checked

    override fun equals(other: Any?): Boolean {
        if(this === other) return true

        if (other !is LbsLocationModel) return false

        if (address != other.address) return false
        if (info != other.info) return false
        if (isChecked != other.isChecked) return false

        return true
    }

    override fun hashCode(): Int {
        var result = address.hashCode()
        result = 31 * result + info.hashCode()
        // The boolean adds 1 or 0 to the hash.
        result = 31 * result + (if (isChecked) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "ItemLBSModel(address=$address, info=$info, checked=$isChecked)"
    }
}
