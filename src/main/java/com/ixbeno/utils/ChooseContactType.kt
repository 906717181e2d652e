/*
 * Data class carrying a single Int type, with value-based equality.
 */
package com.ixbeno.utils

data class ChooseContactType(
    val type: Int
)
