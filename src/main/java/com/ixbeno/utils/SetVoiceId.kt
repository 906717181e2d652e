/*
 * Declares a type usable as both IMutation and IEvent, holding one string id.
 */
package com.ixbeno.utils

import com.adgvcxz.IEvent
import com.adgvcxz.IMutation

class SetVoiceId(val id: String) : IMutation, IEvent
