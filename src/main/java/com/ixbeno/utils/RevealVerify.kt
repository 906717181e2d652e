package com.ixbeno.utils

import com.adgvcxz.IMutation

/**
 * The verification entry on the me tab is to be shown.
 */
object RevealVerify : IMutation
