/*
 * Carries a live string, empty by default, for use as an IMutation.
 */
package com.ixbeno.utils

import com.adgvcxz.IMutation

data class SetLiving(val live: String = "") : IMutation {

    override fun toString(): String {
        return "SetLiving(live=$live)"
    }

}
