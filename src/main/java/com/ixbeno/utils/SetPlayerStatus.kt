/*
 * IMutation data class carrying a single integer status value.
 */
package com.ixbeno.utils

import com.adgvcxz.IMutation

data class SetPlayerStatus(
    val status: Int
): IMutation
