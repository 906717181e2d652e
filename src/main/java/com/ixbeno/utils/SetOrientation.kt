package com.ixbeno.utils

import com.adgvcxz.i_2

/**
 * Unlike the other setters, it is mutable, has a default and implements only i_2.
 */
data class SetOrientation(var orientation: String = ""): i_2
