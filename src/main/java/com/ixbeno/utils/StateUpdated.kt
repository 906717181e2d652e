package com.ixbeno.utils

import com.adgvcxz.IMutation

/**
 * The account state info was refreshed from the server.
 */
object StateUpdated : IMutation
