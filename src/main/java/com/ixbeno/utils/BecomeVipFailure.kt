package com.ixbeno.utils

import com.adgvcxz.IMutation

/**
 * Posted when a VIP purchase fails, so the VIP screen rebuilds its list.
 */
object BecomeVipFailure : IMutation
