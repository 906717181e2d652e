package com.ixbeno.ui.companion

import com.adgvcxz.i_2

/**
 * A single shared instance with no state, so every reference is the same object.
 */
object EmptyService : i_2
