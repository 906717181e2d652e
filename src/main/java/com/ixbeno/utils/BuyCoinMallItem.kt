/*
 * Bundles an id and a type into one value typed as both IEvent and IMutation.
 */
package com.ixbeno.utils

import com.adgvcxz.IEvent
import com.adgvcxz.IMutation

data class BuyCoinMallItem(val id: String, val type: String) : IEvent, IMutation
