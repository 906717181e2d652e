package com.ixbeno.utils

import com.adgvcxz.IMutation

/**
 * A single stateless instance implementing IMutation, usable without arguments.
 */
object ImplSingleton : IMutation
