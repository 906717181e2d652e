/*
 * Holds the age range and distance, with defaults 18, 80 and 500.
 */
package com.ixbeno.ui.tapit

import com.adgvcxz.IModel

data class TapitFilterModel(var minAge: Int = 18, var maxAge: Int = 80, var distance: Int = 500) : IModel
