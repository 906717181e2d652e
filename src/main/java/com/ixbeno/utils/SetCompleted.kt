package com.ixbeno.utils

import com.adgvcxz.IMutation

/**
 * The profile completion percentage.
 */
data class SetCompleted(val value: Int) : IMutation
