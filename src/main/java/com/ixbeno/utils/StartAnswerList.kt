/*
 * A field-less singleton IEvent; every use refers to one shared instance.
 */
package com.ixbeno.utils

import com.adgvcxz.IEvent

object StartAnswerList : IEvent
