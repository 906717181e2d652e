/*
 * Wraps a single user id string as an IMutation data value.
 */
package com.ixbeno.utils

import com.adgvcxz.IMutation

data class ProfileDisLike(val userId: String) : IMutation
