/*
 * Memberless IMutation singleton; PopularityHolder listens for its class as one refresh trigger.
 */
package com.ixbeno.utils

import com.adgvcxz.IMutation

object BecomeVip: IMutation
