package com.ixbeno.utils

import com.adgvcxz.IEvent

/**
 * Stateless IEvent singleton that, unlike most types here, is not an IMutation.
 */
object DismissDialog: IEvent
