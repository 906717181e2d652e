/*
 * Moves an hour of day from a named time zone into the device's default zone, using raw offsets,
 * so daylight saving is ignored.
 */
package com.ixbeno.utils

import java.util.TimeZone
import java.util.concurrent.TimeUnit

fun adjustHourOffset(hourOfDay: Int, timezoneId: String): Int {
    var diff = TimeUnit.MILLISECONDS.toHours(
        TimeZone.getDefault().rawOffset - TimeZone.getTimeZone(timezoneId).rawOffset.toLong()
    )
    var hour = hourOfDay + diff.toInt()
    // With a UTC+8 device and a UTC zone, diff is 8, so hour 20 becomes 28 and wraps to 4.
    // Half-hour offsets are cut toward zero.
    if (hour < 0) {
        hour += 24
    } else if (hour > 24) {
        hour -= 24
    }
    return hour
}
