/*
 * The minimal list source: requestList takes an optional refresh flag. Cache reading and refresh
 * hooks default to empty.
 */
package com.ixbeno.network.base

import io.reactivex.Observable

interface LastMarkSource<T> {
    fun requestList(refresh: Boolean? = null): Observable<List<T>>
    fun readCache(): List<T> {
        return listOf()
    }

    fun onRefreshDefault() {}
}
