package com.ixbeno.utils

/**
 * Keys of the user preferences.
 */
object PrefsKey {
    const val clickedTapitSkip = "clickedTapitSkip"
}
