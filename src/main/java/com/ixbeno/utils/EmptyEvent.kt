package com.ixbeno.utils

import com.adgvcxz.f_2

/**
 * Stateless singleton that implements only f_2.
 */
object EmptyEvent : f_2
