package com.ixbeno.utils

/**
 * The list view model identified by flag finished loading.
 */
data class LoadFinished(val flag: Any)
