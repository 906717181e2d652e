/*
 * Pairs a flag of any type with a show Boolean, and equality compares both.
 */
package com.ixbeno.utils

data class ShowNoDataLayout(val flag: Any, val show: Boolean)
