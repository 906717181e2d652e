package com.ixbeno.utils

import com.adgvcxz.IMutation
import com.adgvcxz.IEvent

/**
 * Implements IMutation and IEvent; equal greetingWords give equal instances.
 */
data class SetGreetingWords(
    val greetingWords: String
): IMutation, IEvent
