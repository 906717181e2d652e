package com.ixbeno.utils

import com.adgvcxz.IMutation

/**
 * Unlike the other setters, it is mutable, has a default and implements only IMutation.
 */
data class SetOrientation(var orientation: String = ""): IMutation
