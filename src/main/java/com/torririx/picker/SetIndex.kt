package com.torririx.picker

import com.adgvcxz.IEvent
import com.adgvcxz.IMutation

/**
 * Carries one index, usable wherever IMutation or IEvent is expected.
 */
data class SetIndex(val index: Int) : IMutation, IEvent
