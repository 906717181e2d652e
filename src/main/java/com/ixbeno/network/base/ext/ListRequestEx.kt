/*
 * Adds a no-argument requestList to list requests, passing null as the refresh argument.
 */
package com.ixbeno.network.base.ext

import com.ixbeno.content.BaseContent
import com.ixbeno.network.base.BaseListRequest
import io.reactivex.Observable

fun <T : BaseContent> BaseListRequest<T>.requestList(): Observable<List<T>> = requestList(null)
