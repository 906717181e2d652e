/*
 * Swaps the elements at i and j in place and returns that same list.
 */
package com.ixbeno.ui.me

fun <T> MutableList<T>.swap(i: Int, j: Int): MutableList<T> {
    val temp = this[i]
    this[i] = this[j]
    this[j] = temp
    return this
}
