/*
 * Defines a list request with no parameters under "consume_times_realtion", and each item it
 * returns is read as ConsumeTimes.
 */
package com.ixbeno.content.request

import com.ixbeno.content.ListRequestModel
import com.ixbeno.content.response.ConsumeTimes

class ConsumeTimesRealtion : ListRequestModel<ConsumeTimes>(){
    override val api_name: String = "consume_times_realtion"

    override fun responseItem(): Class<ConsumeTimes> {
        return ConsumeTimes::class.java
    }

    /**
     * Returns null for every item, whatever the item holds, so no item supplies a mark.
     */
    override fun lastMark(data: ConsumeTimes): String? {
        return null
    }
}
