/*
 * A state string usable as an IEvent and an IMutation, compared by value.
 */
package com.ixbeno.utils

import com.adgvcxz.IEvent
import com.adgvcxz.IMutation

data class SetState(val state: String) : IEvent, IMutation
