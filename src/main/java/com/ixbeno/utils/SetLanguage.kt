package com.ixbeno.utils

import com.adgvcxz.i_2

/**
 * Language defaults to an empty string when no value is supplied.
 */
data class SetLanguage(val language: String = ""): i_2
