/*
 * Process-wide, in-memory step counters keyed by route code, each paired with the route's name.
 */
package com.ixbeno.utils.pay

object PayEventStats {
    val eventCounts = mutableMapOf<Int, Pair<String, IntArray>>()
}
