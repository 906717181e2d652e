package com.ixbeno.items.profile

import com.adgvcxz.DiffableItem

/**
 * Holds one flag; toString labels it hasData, not isHasData.
 */
data class ProfileMomentsModel(val isHasData: Boolean) : DiffableItem {
    override fun toString(): String = "ItemProfileMomentsModel(hasData=$isHasData)"
}
