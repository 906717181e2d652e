/*
 * Records one step of the payment funnel. It bumps the per-route step counter in PayEventStats,
 * then logs a Firebase Analytics event named from the route code and value. Routes call sendEvent
 * with a step index from 0 to 4 and a value.
 */
package com.ixbeno.utils.pay

import com.google.firebase.analytics.FirebaseAnalytics
import com.ixbeno.utils.EventTracker
import com.ixbeno.utils.extensions.app
import timber.log.Timber

interface PayEvent {
    val code: Int
    val name: String

    object PayEventDefaults {
        fun sendEvent(event: PayEvent, index: Int, value: String) {
            Timber.d("event: $value")
            // Each route code owns five counters, one per step index from 0 to 4. An index outside
            // that range throws before anything is logged. The stored name is fixed by the first
            // event recorded for that code.
            val countPair = (PayEventStats.eventCounts[event.code] ?: (event.name to IntArray(5))).also {
                it.second[index] = it.second[index].plus(1)
            }
            PayEventStats.eventCounts[event.code] = countPair

            // firebase stats
            val data = if (event.code >= 0) {
                "no" + event.code + "_" + value
            } else {
                value
            }
            Timber.i("pay event %s", data)
            FirebaseAnalytics.getInstance(app).logEvent(data, null)
        }
    }
}
