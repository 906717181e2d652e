package com.ixbeno.utils

/**
 * A rewarded ad finished loading and can be shown.
 */
object RewardAdLoaded
