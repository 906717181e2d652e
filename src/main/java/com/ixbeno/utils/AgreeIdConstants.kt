/*
 * Exposes one function that returns a fixed label string and holds no state.
 */
package com.ixbeno.utils

object AgreeIdConstants {
    fun getAgreeId(): String = "Agree ID"
}
