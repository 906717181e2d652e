/*
 * Holds the single isHasData flag for the moments item; toString prints it as hasData.
 */
package com.ixbeno.items.profile

import com.adgvcxz.IModel

data class ProfileMomentsModel(val isHasData: Boolean) : IModel {
    override fun toString(): String = "ItemProfileMomentsModel(hasData=$isHasData)"
}
