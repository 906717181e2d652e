package com.ixbeno.utils

/**
 * The user type (sugar daddy or baby) was changed.
 */
object UserTypeChanged
