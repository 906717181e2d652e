/*
 * Plain data class, not an IMutation, that groups two ids with a count.
 */
package com.ixbeno.utils

data class SugarAdded(
    val userId: String,
    val sugarId: String,
    val count: Int
)
