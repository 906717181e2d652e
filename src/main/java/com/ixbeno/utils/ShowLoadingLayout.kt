package com.ixbeno.utils

/**
 * Shows or hides the loading layout of the list identified by flag.
 */
data class ShowLoadingLayout(val flag: Any, val show: Boolean)
