/*
 * Turns a purchase response's expiry time into a SetExpiry countdown measured from now. The expiry
 * is in epoch seconds, and it gives all zeros when there is no expiry.
 */
package com.ixbeno.ui.feature

import com.ixbeno.content.response.FeatureInfo
import io.reactivex.functions.Function

object ExpiryMapper : Function<FeatureInfo, SetExpiry> {
    override fun apply(it: FeatureInfo): SetExpiry {
        val endTime = it.feature_expiry_date
        var days: Long = 0
        var hours: Long = 0
        var mins: Long = 0
        var seconds: Long = 0

        if (endTime != null) {
            val startDate = System.currentTimeMillis() / 1000L
            val endDate = endTime.toLong()
            var different: Long = 0

            // An expiry at or before now clamps to zero rather than going negative.
            different = if (startDate - endDate < 0) {
                endDate - System.currentTimeMillis() / 1000L
            } else {
                0
            }

            // Set expiry time
            days = different / 24 / 60 / 60
            // E.g. 90061 s left gives days 1, leaving 3661 s; then hours 1, leaving 61 s; then
            // mins 1 and seconds 1.
            hours = (different - (days * 24 * 60 * 60)) / 3600
            mins = (different - (days * 24 * 60 * 60) - (hours * 60 * 60)) / 60
            seconds = different % 60
        }

        return SetExpiry(days.toInt(), hours.toInt(), mins.toInt(), seconds.toInt())
    }
}
