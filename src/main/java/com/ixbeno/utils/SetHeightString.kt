/*
 * Holds a height as text, empty by default, as an IMutation value.
 */
package com.ixbeno.utils

import com.adgvcxz.IMutation

data class SetHeightString(val height: String = "") : IMutation
