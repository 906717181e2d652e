/*
 * Carries the id of a user as a single-field data value.
 */
package com.ixbeno.utils

data class FirstConsumeTextMessage(
        val userId: String
)
