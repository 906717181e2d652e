package com.ixbeno.utils

/**
 * The profile passed the admin review.
 */
object PassedByAdmin
