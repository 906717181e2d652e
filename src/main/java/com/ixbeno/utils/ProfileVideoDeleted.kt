package com.ixbeno.utils

import com.adgvcxz.IMutation

/**
 * Stateless singleton that implements only IMutation.
 */
object ProfileVideoDeleted : IMutation
