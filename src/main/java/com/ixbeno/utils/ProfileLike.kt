/*
 * Carries one user id string as an IMutation data value.
 */
package com.ixbeno.utils

import com.adgvcxz.IMutation

data class ProfileLike(val userId: String) : IMutation
