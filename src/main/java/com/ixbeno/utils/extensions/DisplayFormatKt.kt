/*
 * Turns raw server strings and epoch values into display text: relative times, short dates,
 * distances, translated tag lists and checks against fixed values. The time helpers read the
 * receiver as epoch seconds, subtract it from the current clock and pick a string resource by
 * range. formatMomentTime falls back to formatNearbyTime, and formatChatTime relies on isSameDay,
 * which compares days from getLocalDayNumber.
 */
package com.ixbeno.utils.extensions

import android.annotation.SuppressLint
import android.text.format.DateFormat
import com.sudy.dating.R
import com.torririx.base.util.ex.ResourceUtils
import com.ixbeno.isChineseSimplified
import com.ixbeno.utils.Translator
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

/**
 * Empty strings and strings that already start with prefix come back unchanged, so repeated calls
 * add the prefix once.
 */
fun String.addPrefix(prefix: CharSequence): String =
    if (startsWith(prefix) || isEmpty()) this else prefix.toString() + this

/**
 * Since 0..59 is matched first, the minute branch covers 60..3599; for example, 150 seconds gives
 * 2 minutes. Negative gaps (future times) and gaps of three days or more fall through to the
 * month-day date.
 */
fun String.formatTimeAgo(): String {
    val now = System.currentTimeMillis() / 1000
    val target = Integer.parseInt(this)
    val differ = (now - target).toInt()
    return when {
        differ in 0..59 -> ResourceUtils.getString(R.string.now)
        differ in 1..3599 -> String.format(ResourceUtils.getString(R.string.min_ago), differ / 60)
        differ in 3600..86399 -> String.format(
            ResourceUtils.getString(R.string.h_ago),
            differ / 60 / 60
        )
        differ < 259200 && differ >= 86400 -> String.format(
            ResourceUtils.getString(R.string.day_ago),
            differ / 60 / 60 / 24
        )
        else -> {
            val cal = Calendar.getInstance()
            cal.timeInMillis = this.toLong() * 1000
            if (isChineseSimplified()) DateFormat.format("MMM d日", cal.time)
                .toString()
            else DateFormat.format("MMM d", cal.time).toString()
        }
    }
}

/**
 * The receiver is metres shown as kilometres. For example, "1234" gives "1.23km" and "15000" gives
 * "15km". Anything under 100 m, including 0, and any unparseable input show "0.01km".
 */
fun String.formatDistance(): String {
    if (this == 
    "999999999"){
        return ""
    }
    return try {
        val distance = java.lang.Float.parseFloat(this)
        when {
            distance == 0f -> "0.01km"
            (distance / 1000).toDouble() < 0.1 -> "0.01km"
            distance > 10000f -> "${(distance / 1000).toInt()}km"
            else -> "${DecimalFormat("#.##").format((distance / 1000).toDouble())}km"
        }
    } catch (e: Exception) {
        "0.01km"
    }
}

/**
 * Future times clamp to zero and minutes are floored. Under 1 minute reads as 1 minute, 90 minutes
 * as 1 hour, 3000 minutes as 2 days, and a week or more as the recent string.
 */
fun String.formatNearbyTime(): String {
    val differ = System.currentTimeMillis() / 1000 - Integer.parseInt(this)
    val timeMinute = (if (differ < 0) 0 else differ) / 60L
    return when {
        timeMinute < 60 -> String.format(
            ResourceUtils.getString(R.string.near_by_min),
            if (timeMinute < 1) 1 else timeMinute
        )
        timeMinute < 60L * 24 -> String.format(
            ResourceUtils.getString(R.string.near_by_h),
            timeMinute / 60
        )
        timeMinute < 60L * 24 * 7 -> String.format(
            ResourceUtils.getString(R.string.near_by_d),
            timeMinute / 60 / 24
        )
        else -> ResourceUtils.getString(R.string.near_by_recent)
    }
}

/**
 * Adds a week bucket on top of formatNearbyTime, so 20160 minutes (14 days) gives 2 weeks; shorter
 * gaps are delegated.
 */
fun String.formatMomentTime(): String {
    val differ = System.currentTimeMillis() / 1000 - Integer.parseInt(this)
    val timeMinute = (if (differ < 0) 0 else differ) / 60L
    return if (timeMinute >= 60L * 24 * 7) {
        String.format(ResourceUtils.getString(R.string.moment_comment_w), timeMinute / 60 / 24 / 7)
    } else formatNearbyTime()
}


/**
 * Uses the same buckets as formatNearbyTime but with the "ago" strings, and weeks have no upper
 * limit.
 */
fun String.formatRelativeTime(): String {
    val differ = System.currentTimeMillis() / 1000 - Integer.parseInt(this)
    val timeMinute = (if (differ < 0) 0 else differ) / 60L
    return when {
        timeMinute < 60 -> String.format(
            ResourceUtils.getString(R.string.min_ago),
            if (timeMinute < 1) 1 else timeMinute
        )
        timeMinute < 60L * 24 -> String.format(
            ResourceUtils.getString(R.string.h_ago),
            timeMinute / 60
        )
        timeMinute < 60L * 24 * 7 -> String.format(
            ResourceUtils.getString(R.string.day_ago),
            timeMinute / 60 / 24
        )
        else -> String.format(ResourceUtils.getString(R.string.week_ago), timeMinute / 60 / 24 / 7)
    }
}

fun String.isSpecialId(): Boolean {
    return this == "3269"
}

/**
 * Both instants must be under a day apart and fall on the same local calendar day, as counted by
 * getLocalDayNumber.
 */
fun isSameDay(timeMillis: Long, otherTimeMillis: Long): Boolean {
    val diff = timeMillis - otherTimeMillis
    return diff < 86400000L && diff > -86400000L && getLocalDayNumber(timeMillis) == getLocalDayNumber(otherTimeMillis)
}

fun String.isUndisclosed(): Boolean {
    return this == "No Disclosure" || this == "保密" || this == "Other" || this == ""
}

/**
 * Shifts epoch milliseconds by the default zone's offset at that instant, daylight saving
 * included, then counts whole days, so instants share a number only on the same local date.
 */
fun getLocalDayNumber(time: Long): Long {
    return (time + TimeZone.getDefault().getOffset(time)) / 86400000L
}

fun String.isExcludedId(): Boolean {
    return this == "558298" || this == "336" || this == "330651"
}


/**
 * Translates each non-empty comma-separated piece. The builder collects ",tag" pairs and the
 * leading comma is stripped, so "a,,b" becomes two translated tags joined by one comma.
 */
fun String.translateTags(): CharSequence {
    return if (this.isEmpty()) {
        ""
    } else {
        val tagList = this.split(",")
        val sb = StringBuilder()
        for (i in tagList) {
            if (i.isNotEmpty()) {
                sb.append(",").append(Translator.translateTag(i))
            }
        }
        sb.removePrefix(",")
    }
}

/**
 * Converts the epoch-second receiver to milliseconds. A time on the same local day shows HH:mm,
 * one in the same calendar year shows MM-dd, and anything older shows the full date.
 */
@SuppressLint("SimpleDateFormat")
fun String.formatChatTime(): String {
    var time = this.toLong()
    time *= 1000
    val isSameDay = isSameDay(time, System.currentTimeMillis())
    if (isSameDay) {
        return SimpleDateFormat("HH:mm", Locale.getDefault()).format(time)
    }

    val todayCalendar = Calendar.getInstance()
    val otherTimeCalendar = Calendar.getInstance()
    otherTimeCalendar.timeInMillis = time

    return if (todayCalendar.get(Calendar.YEAR) == otherTimeCalendar.get(Calendar.YEAR)) {
        SimpleDateFormat("MM-dd", Locale.getDefault()).format(time)
    } else {
        SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(time)
    }
}

fun String.capitalize() = substring(0, 1).toUpperCase() + substring(1)
