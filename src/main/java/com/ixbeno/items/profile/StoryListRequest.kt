package com.ixbeno.items.profile

import com.ixbeno.content.response.Story
import io.reactivex.Observable
import com.ixbeno.network.base.IListRequest
import com.torririx.base.util.ex.toObservable

/**
 * Every request returns the same in-memory list, whether refreshing or not.
 */
class StoryListRequest(private val stories: List<Story>) : IListRequest<Story> {
    override fun requestList(refresh: Boolean?): Observable<List<Story>> {
        return stories.toObservable()
    }
}
