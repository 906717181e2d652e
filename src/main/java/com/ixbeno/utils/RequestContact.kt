package com.ixbeno.utils

import com.adgvcxz.f_2

/**
 * Implements only f_2, unlike the classes here that also implement i_2.
 */
data class RequestContact(val coins: Boolean) : f_2
