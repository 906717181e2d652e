/*
 * Holds the country, state and city strings of an address.
 */
package com.ixbeno.utils

data class SudyAddress(val country: String, val state: String, val city: String)
