package com.ixbeno.utils

import com.adgvcxz.f_2

/**
 * Data class, so two events are equal when userId matches.
 */
data class UnblockUserEvent(val userId: String) : f_2
