/*
 * Holds one immutable title string for a profile title row.
 */
package com.ixbeno.items.profile

import com.adgvcxz.IModel

data class ProfileTitleModel(val title: String) : IModel {
    override fun toString(): String = "ItemProfileTitleModel(title=$title)"
}
