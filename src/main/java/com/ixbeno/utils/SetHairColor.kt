package com.ixbeno.utils

import com.adgvcxz.f_2
import com.adgvcxz.i_2

/**
 * Carries the hair color as a raw string; the text is not checked.
 */
data class SetHairColor(val hairColor: String) : i_2, f_2
