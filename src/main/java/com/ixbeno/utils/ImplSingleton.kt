package com.ixbeno.utils

import com.adgvcxz.i_2

/**
 * A single stateless instance implementing i_2, usable without arguments.
 */
object ImplSingleton : i_2
