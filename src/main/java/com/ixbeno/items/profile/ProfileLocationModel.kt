/*
 * Holds a single immutable location string for a profile row.
 */
package com.ixbeno.items.profile

import com.adgvcxz.IModel

data class ProfileLocationModel(val location: String) : IModel {
    override fun toString(): String = "ItemProfileLocationModel(location=$location)"
}
