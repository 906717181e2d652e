/*
 * Pairs a flag object of any type with a boolean saying whether to show.
 */
package com.ixbeno.utils

data class ShowErrorLayout(val flag: Any, val show: Boolean) {

    override fun toString(): String {
        return "ShowErrorLayout(flag=$flag, show=$show)"
    }

}
