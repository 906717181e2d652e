/*
 * Empty singleton that is not an IMutation; PopularityHolder watches its class as one refresh
 * trigger.
 */
package com.ixbeno.utils

object PostMoments
