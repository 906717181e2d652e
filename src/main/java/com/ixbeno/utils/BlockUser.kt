/*
 * IMutation data class holding one user string; equal strings give equal instances.
 */
package com.ixbeno.utils

import com.adgvcxz.IMutation

data class BlockUser(val user: String): IMutation
