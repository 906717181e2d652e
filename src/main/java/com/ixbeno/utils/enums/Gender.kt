/*
 * Reports male only when the gender string is exactly "1"; any other value, including empty, gives
 * false.
 */
package com.ixbeno.utils.enums

class Gender {
    companion object {
        fun isMale(gender: String) = gender == "1"
    }
}
