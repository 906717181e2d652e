package com.ixbeno.utils

import com.adgvcxz.f_2

/**
 * Stateless f_2 singleton that does not implement IMutation.
 */
object ClearFilters : f_2
