package com.ixbeno.utils

/**
 * The user asked the profile owner to verify.
 */
object InviteVerifyEvent
