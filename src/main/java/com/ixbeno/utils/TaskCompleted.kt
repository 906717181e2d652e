package com.ixbeno.utils

import com.adgvcxz.i_2

/**
 * Equality depends only on the id string.
 */
data class TaskCompleted(val id: String) : i_2
