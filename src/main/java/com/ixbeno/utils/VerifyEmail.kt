package com.ixbeno.utils

import com.adgvcxz.IMutation

/**
 * The email address was verified.
 */
object VerifyEmail : IMutation
