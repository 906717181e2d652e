/*
 * IMutation data class carrying one Int value, with value-based equality.
 */
package com.ixbeno.utils

import com.adgvcxz.IMutation

data class SetIntValue(val value: Int): IMutation
