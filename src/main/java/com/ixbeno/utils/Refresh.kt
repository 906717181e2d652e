package com.ixbeno.utils

/**
 * The edited profile is to be reloaded.
 */
object Refresh
