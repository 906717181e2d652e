package com.ixbeno.ui.story

import com.ixbeno.utils.extensions.formatRelativeTime

/** A story's creation date in the relative form ("3 hours ago"). */
fun formatRelativeTime(date: String): String = date.formatRelativeTime()
