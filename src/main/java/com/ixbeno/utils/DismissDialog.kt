package com.ixbeno.utils

import com.adgvcxz.f_2

/**
 * Stateless f_2 singleton that, unlike most types here, is not an IMutation.
 */
object DismissDialog: f_2
