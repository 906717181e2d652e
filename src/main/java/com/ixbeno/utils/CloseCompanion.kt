package com.ixbeno.utils

import com.adgvcxz.IMutation

/**
 * Sticky: the companion service has been closed by the server.
 */
object CloseCompanion : IMutation
