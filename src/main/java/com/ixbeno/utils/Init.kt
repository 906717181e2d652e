package com.ixbeno.utils

import com.adgvcxz.IEvent

/**
 * Load the screen's initial data.
 */
object Init : IEvent
