/*
 * Lists stories with an empty placeholder Story in front of both the cached list and each
 * refreshed first page.
 */
package com.ixbeno.network.request.moments

import com.ixbeno.content.request.GetStories
import com.ixbeno.content.response.Story
import com.ixbeno.network.request.StoryListRequest
import io.reactivex.Observable

class StoryListWithPlaceholderRequest : StoryListRequest("") {
    override fun readCache(): List<Story> {
        return listOf(Story()) + super.readCache()
    }

    /**
     * A refresh asks for 19 stories, so with the placeholder a full first page has 20 items, the
     * same as a later page's limit.
     */
    override fun requestList(refresh: Boolean?): Observable<List<Story>> {
        // A refreshed first page leaves one slot for the placeholder story
        if (refresh == true) {
            (model as GetStories).limit = "19"
        } else {
            (model as GetStories).limit = "20"
        }
        return super.requestList(refresh).map {
            if (refresh == true) {
                listOf(Story()) + it
            } else it
        }
    }
}
