package com.ixbeno.utils

import com.adgvcxz.IMutation

/**
 * If value is itself null, the first call also returns null, so callers cannot tell it apart from
 * an already-taken value.
 */
open class OneTimeValue<T>(private val value: T) : IMutation {

    private var taken = false

    // Hands out the value on the first call only; later calls get null.
    fun takeValue(): T? {
        return if (taken) {
            null
        } else {
            taken = true
            return value
        }
    }

}
