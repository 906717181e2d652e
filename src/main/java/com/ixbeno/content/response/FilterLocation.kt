/*
 * Holds user counts by city, state and country, all as strings.
 */
package com.ixbeno.content.response

import com.ixbeno.content.BaseContent

data class FilterLocation(
    val user_count_city: String,
    val user_count_state: String,
    val user_count_country: String
) : BaseContent()
