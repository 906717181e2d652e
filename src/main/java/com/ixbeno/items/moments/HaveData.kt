/*
 * Mutation carrying a single Boolean, have, for the view model to apply.
 */
package com.ixbeno.items.moments

import com.adgvcxz.IMutation

data class HaveData(val have: Boolean) : IMutation
