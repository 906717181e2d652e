package com.ixbeno.utils

/**
 * Posted when the admin forbade the user to send messages.
 */
object MessageBanned
