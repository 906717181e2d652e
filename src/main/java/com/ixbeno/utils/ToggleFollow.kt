/*
 * An IMutation pairing a userId with a boolean isFollow flag, compared by both.
 */
package com.ixbeno.utils

import com.adgvcxz.IMutation

data class ToggleFollow(val userId: String, val isFollow: Boolean) : IMutation
