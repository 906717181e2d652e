package com.ixbeno.utils

import com.adgvcxz.IMutation

/**
 * Sticky: the companion service is open again.
 */
object OpenCompanion : IMutation
