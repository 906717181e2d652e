/*
 * Plain class holding one Int and implementing both IMutation and IEvent. Equality is by identity.
 */
package com.ixbeno.utils

import com.adgvcxz.IEvent
import com.adgvcxz.IMutation

class IntValueHolder(val value: Int): IMutation, IEvent
