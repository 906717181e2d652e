package com.ixbeno.utils

import com.adgvcxz.IEvent

/**
 * Save the form.
 */
object SaveInfo : IEvent
