package com.ixbeno.utils

import com.adgvcxz.IMutation

/**
 * A verification was submitted and awaits review.
 */
object PostVerify : IMutation
