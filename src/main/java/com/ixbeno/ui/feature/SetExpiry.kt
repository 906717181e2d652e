/*
 * Mutation carrying a countdown as day, hour, mins and seconds. Scan copies these into
 * FeatureState's days, hours, minutes and seconds.
 */
package com.ixbeno.ui.feature

class SetExpiry(val day: Int, val hour: Int, val mins: Int, val seconds: Int) : FeatureMutation() {
    override fun toString(): String {
        return "SetExpiry(day=$day, hour=$hour, mins=$mins, seconds=$seconds)"
    }

    /**
     * Two instances are equal when all four fields match, so identical countdowns compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SetExpiry) return false

        if (day != other.day) return false
        if (hour != other.hour) return false
        if (mins != other.mins) return false
        if (seconds != other.seconds) return false

        return true
    }

    override fun hashCode(): Int {
        var result = day.hashCode()
        result = 31 * result + hour.hashCode()
        result = 31 * result + mins.hashCode()
        result = 31 * result + seconds.hashCode()
        return result
    }
}
