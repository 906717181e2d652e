package com.ixbeno.utils

import com.adgvcxz.IEvent
import com.adgvcxz.IMutation

/**
 * Stateless singleton usable wherever either IMutation or IEvent is expected.
 */
object RefreshPremium : IMutation, IEvent
