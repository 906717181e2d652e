/*
 * Lists the user's own meetups through the list-request base and reports each list's size to the
 * count callback, both from the cache and from every network result.
 */
package com.ixbeno.network.request

import com.ixbeno.content.request.GetMyMeetups
import com.ixbeno.content.response.Meetup
import com.ixbeno.network.base.BaseListRequest
import io.reactivex.Observable
import io.reactivex.functions.Consumer

class MyMeetupListRequest(private val count: (Int) -> Unit) : BaseListRequest<Meetup>(GetMyMeetups()) {

    override fun readCache(): List<Meetup> {
        return super.readCache().also {
            // An empty cache skips the callback, whereas network results report their size even
            // when it is zero.
            if (it.isNotEmpty()) count(it.size)
        }
    }

    override fun requestList(refresh: Boolean?): Observable<List<Meetup>> {
        return super.requestList(refresh).doOnNext(Consumer<List<Meetup>> { count(it.size) })
    }
}
