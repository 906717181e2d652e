package com.ixbeno.utils

import com.adgvcxz.i_2

/**
 * Stateless singleton that implements only i_2.
 */
object EmptyQuery : i_2
