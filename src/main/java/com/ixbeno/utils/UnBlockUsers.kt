/*
 * Holds one user string in a data class, so equality compares that string.
 */
package com.ixbeno.utils

data class UnBlockUsers(val user: String)
