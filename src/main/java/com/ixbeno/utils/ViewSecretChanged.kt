package com.ixbeno.utils

import com.adgvcxz.i_2

/**
 * Data class, so two events with the same userId compare equal.
 */
data class ViewSecretChanged(val userId: String) : i_2
