/*
 * LastMarkSource that serves a fixed, already-loaded story list. Every requestList call emits that
 * same list as a single item, whether or not refresh is set, so no network request is made.
 */
package com.ixbeno.items.profile

import com.ixbeno.content.response.Story
import io.reactivex.Observable
import com.ixbeno.network.base.LastMarkSource
import com.torririx.base.util.ex.toObservable

class StoryListRequest(private val stories: List<Story>) : LastMarkSource<Story> {
    override fun requestList(refresh: Boolean?): Observable<List<Story>> {
        return stories.toObservable()
    }
}
