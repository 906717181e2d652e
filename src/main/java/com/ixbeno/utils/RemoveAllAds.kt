package com.ixbeno.utils

/**
 * Posted when ads stop for this user (VIP, or the server says no ads); screens remove their ad views.
 */
object RemoveAllAds
