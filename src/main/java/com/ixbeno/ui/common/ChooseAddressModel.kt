/*
 * Holds the address picker's state: index letters, chosen country, state and city, and the current
 * list level.
 */
package com.ixbeno.ui.common

import com.adgvcxz.IModel

data class ChooseAddressModel(var letters: List<String>,
                              var country: String = "",
                              var state: String = "",
                              var city: String = "",
                              var current: Int = 0) : IModel
