/*
 * Carries a looking string, empty by default, for use as an IMutation only.
 */
package com.ixbeno.utils

import com.adgvcxz.IMutation

data class SetLookingFor(val looking: String = "") : IMutation
