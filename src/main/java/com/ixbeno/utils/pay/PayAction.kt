/*
 * Single-method contract for routes that record a pay action.
 */
package com.ixbeno.utils.pay

interface PayAction {
    fun pay()
}
