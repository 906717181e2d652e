/*
 * Exposes the fixed integers 1, 2 and 3 as read-only companion properties, each backed by a
 * private constant.
 */
package com.ixbeno.utils.enums

class Levels {
    companion object {
        private val ONE = 1
        private val TWO = 2
        private val THREE = 3

        val one: Int
            get() = ONE

        val two: Int
            get() = TWO

        val three: Int
            get() = THREE
    }
}
