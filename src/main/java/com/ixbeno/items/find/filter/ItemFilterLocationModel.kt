/*
 * Holds the data for one location row; every field is fixed except selected, which scan updates in
 * place.
 */
package com.ixbeno.items.find.filter

import com.adgvcxz.IModel

data class ItemFilterLocationModel(val image: String,
                                   val address: String,
                                   val number: String,
                                   var selected: Boolean) : IModel {
}
