/*
 * Adds a settable cursor to a list source. reset clears the cursor, and hasMore is true by
 * default.
 */
package com.ixbeno.network.base

interface LastMarkListRequest<T, R> : LastMarkSource<T> {
    fun setLast(last: R?)

    val hasMore: Boolean
        get() = true

    fun reset() {
        setLast(null)
    }
}
