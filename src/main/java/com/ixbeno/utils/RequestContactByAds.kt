package com.ixbeno.utils

/**
 * A rewarded ad was watched to unlock a contact.
 */
object RequestContactByAds
