/*
 * Declares a type that is both IMutation and IEvent, holding one enabled boolean; identity
 * equality, not a data class.
 */
package com.ixbeno.utils

import com.adgvcxz.IEvent
import com.adgvcxz.IMutation

class FlagHolder2(val enabled:Boolean):IMutation, IEvent
