package com.ixbeno.network.base

interface LastMarkListRequest<T, R> : LastMarkSource<T> {
    fun setLast(last: R?)

    fun hasMore2() = true
    fun reset() {
        setLast(null)
    }
}
