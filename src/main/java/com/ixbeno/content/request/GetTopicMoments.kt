/*
 * Builds the get_topic_moments list request for one topic and marks Moments pages by create_time.
 */
package com.ixbeno.content.request

import com.ixbeno.UserService
import com.ixbeno.content.ListRequestModel
import com.ixbeno.content.response.Moments

data class GetTopicMoments(val topic_id: String,
                           val type: String = UserService.user?.type?:"",
                           val type_wanted: String = if (UserService.isTypeD()) "b" else "d",
                           val limit: String = "20")
    : ListRequestModel<Moments>() {
    override val api_name = "get_topic_moments"
    /**
     * Appending topic_id gives each topic its own key, separate from the inherited one.
     */
    override val key: String = super.key + topic_id
    override fun responseItem() = Moments::class.java

    override fun lastMark(data: Moments): String {
        return data.create_time
    }
}
