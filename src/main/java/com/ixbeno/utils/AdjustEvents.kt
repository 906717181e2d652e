package com.ixbeno.utils

import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent

/**
 * Shared instances: every track() of an event reuses the same AdjustEvent object, including any
 * state set on it.
 */
val event1 = AdjustEvent("ADJUST_EVENT_TOKEN_1")

val event2 = AdjustEvent("ADJUST_EVENT_TOKEN_2")

val event3 = AdjustEvent("ADJUST_EVENT_TOKEN_3")

val event4 = AdjustEvent("ADJUST_EVENT_TOKEN_4")

val event5 = AdjustEvent("ADJUST_EVENT_TOKEN_5")

val event6 = AdjustEvent("ADJUST_EVENT_TOKEN_6")

val event7 = AdjustEvent("ADJUST_EVENT_TOKEN_7")

val event8 = AdjustEvent("ADJUST_EVENT_TOKEN_8")

val event9 = AdjustEvent("ADJUST_EVENT_TOKEN_9")

val event10 = AdjustEvent("ADJUST_EVENT_TOKEN_10")

val event11 = AdjustEvent("ADJUST_EVENT_TOKEN_11")


val event12 = AdjustEvent("ADJUST_EVENT_TOKEN_12")

val event13 = AdjustEvent("ADJUST_EVENT_TOKEN_13")

val event14 = AdjustEvent("ADJUST_EVENT_TOKEN_14")

val event15 = AdjustEvent("ADJUST_EVENT_TOKEN_15")

val event16 = AdjustEvent("ADJUST_EVENT_TOKEN_16")

val event17 = AdjustEvent("ADJUST_EVENT_TOKEN_17")


/**
 * Sends this event to the Adjust SDK through Adjust.trackEvent.
 */
fun AdjustEvent.track() {
    Adjust.trackEvent(this)
}
