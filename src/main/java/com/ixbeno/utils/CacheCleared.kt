/*
 * Memberless IMutation singleton, so every reference is the same instance.
 */
package com.ixbeno.utils

import com.adgvcxz.IMutation

object CacheCleared: IMutation
