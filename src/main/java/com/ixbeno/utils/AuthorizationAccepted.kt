package com.ixbeno.utils

/**
 * Posted once the user has answered the data-use authorization dialog.
 */
object AuthorizationAccepted
