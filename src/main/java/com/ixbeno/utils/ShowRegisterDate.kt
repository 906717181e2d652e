package com.ixbeno.utils

import com.adgvcxz.i_2

/**
 * Instances with the same show flag are equal as data classes.
 */
data class ShowRegisterDate(val show: Boolean) : i_2
