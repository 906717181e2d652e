package com.ixbeno.utils

/**
 * The user is to go to the login screen.
 */
object GoToLogin
