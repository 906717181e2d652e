/*
 * Immutable mutation value that carries a single stop flag.
 */
package com.ixbeno.ui.companion

import com.adgvcxz.IMutation

data class ChangeStopService(val stop: Boolean) : IMutation
