/*
 * Pairs a flag named letter with a string value.
 */
package com.ixbeno.utils

data class AddressModel(
        val letter: Boolean,
        val value:String
)
