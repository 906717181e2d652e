package com.ixbeno.utils

import com.adgvcxz.i_2

/**
 * Defaults to an empty string; toString matches the data-class form.
 */
data class SetLiving(val live: String = "") : i_2 {

    override fun toString(): String {
        return "SetLiving(live=$live)"
    }

}
