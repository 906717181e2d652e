/*
 * Carries a show flag, false by default, as an IMutation value.
 */
package com.ixbeno.utils

import com.adgvcxz.IMutation

data class SetShowContactInfoDialog(val show: Boolean = false) : IMutation
