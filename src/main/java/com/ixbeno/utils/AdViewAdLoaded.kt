package com.ixbeno.utils

/**
 * A banner ad finished loading.
 */
object AdViewAdLoaded
