/*
 * Holds one prebuilt AdjustEvent per token as top-level values, and passes a chosen one to the
 * Adjust SDK through track.
 */
package com.ixbeno.utils

import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent

/**
 * Each value is built once and shared, so every call to track with the same value reports the same
 * event object.
 */
val babyBuy1 = AdjustEvent("ADJUST_EVENT_TOKEN_1")

val babyBuy3 = AdjustEvent("ADJUST_EVENT_TOKEN_2")

val babyBuy6 = AdjustEvent("ADJUST_EVENT_TOKEN_3")

val babyBuy50 = AdjustEvent("ADJUST_EVENT_TOKEN_4")

val babyBuy700 = AdjustEvent("ADJUST_EVENT_TOKEN_5")

val babyBuy2000 = AdjustEvent("ADJUST_EVENT_TOKEN_6")

val babyBuy8000 = AdjustEvent("ADJUST_EVENT_TOKEN_7")

val babyBuy16000 = AdjustEvent("ADJUST_EVENT_TOKEN_8")

val daddyBuy1 = AdjustEvent("ADJUST_EVENT_TOKEN_9")

val daddyBuy3 = AdjustEvent("ADJUST_EVENT_TOKEN_10")

val daddyBuy6 = AdjustEvent("ADJUST_EVENT_TOKEN_11")


val daddyBuy50 = AdjustEvent("ADJUST_EVENT_TOKEN_12")

val daddyBuy700 = AdjustEvent("ADJUST_EVENT_TOKEN_13")

val daddyBuy2000 = AdjustEvent("ADJUST_EVENT_TOKEN_14")

val daddyBuy8000 = AdjustEvent("ADJUST_EVENT_TOKEN_15")

val daddyBuy16000 = AdjustEvent("ADJUST_EVENT_TOKEN_16")

val event17 = AdjustEvent("ADJUST_EVENT_TOKEN_17")


/**
 * Sends the event straight to Adjust.trackEvent.
 */
fun track(event: AdjustEvent) {
    Adjust.trackEvent(event)
}
