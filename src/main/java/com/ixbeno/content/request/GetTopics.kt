/*
 * Requests the get_topics list of Topic items with no parameters, and lastMark returns null for
 * every item.
 */
package com.ixbeno.content.request

import com.ixbeno.content.ListRequestModel
import com.ixbeno.content.response.Topic

class GetTopics : ListRequestModel<Topic>() {
    override val api_name = "get_topics"
    override fun responseItem() = Topic::class.java
    override fun lastMark(data: Topic): Nothing? {
        return null
    }
}
