/*
 * Mutable model for the feature screen. It holds the price list, a progress flag and a countdown
 * split into days, hours, minutes and seconds, and the view model changes it in place.
 */
package com.ixbeno.ui.feature

import com.adgvcxz.IModel
import com.ixbeno.content.response.FeaturePrice

class FeatureState(var prices: List<FeaturePrice>, expiryTime: String?) : IModel {

    var inProgress = false

    var days = 0
    var hours = 0
    var minutes = 0
    var seconds = 0

    init {

        // A null or empty expiry gives a zero countdown. Otherwise the expiry is epoch seconds,
        // and a non-numeric string throws from toLong.
        if (expiryTime != null && expiryTime.isNotEmpty()) {

            val startDate = System.currentTimeMillis() / 1000L
            val endDate = expiryTime.toLong()
            var different: Long = 0

            different = if (startDate - endDate < 0) {
                endDate - System.currentTimeMillis() / 1000L
            } else {
                0
            }

            // Set expiry time
            days = (different / 24 / 60 / 60).toInt()
            hours = ((different - (days * 24 * 60 * 60)) / 3600).toInt()
            minutes = ((different - (days * 24 * 60 * 60) - (hours * 60 * 60)) / 60).toInt()
            seconds = (different % 60).toInt()

        } else {
            days = 0
            hours = 0
            minutes = 0
            seconds = 0
        }
    }
}
