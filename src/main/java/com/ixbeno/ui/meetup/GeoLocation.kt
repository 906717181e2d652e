/*
 * Holds a location as country, state and city strings.
 */
package com.ixbeno.ui.meetup

data class GeoLocation(
    val country: String,
    val state: String,
    val city: String
) {
    /**
     * Picks city, then state, else country, even when country is empty.
     */
    val displayName: String
        get() = when {
            city.isNotEmpty() -> city
            state.isNotEmpty() -> state
            else -> country
        }

    fun isEmpty(): Boolean {
        return country.isEmpty() && state.isEmpty() && city.isEmpty()
    }
}
