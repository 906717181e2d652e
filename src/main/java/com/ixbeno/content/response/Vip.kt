/*
 * Turns a string VIP flag into a Boolean for any implementing response type.
 */
package com.ixbeno.content.response

interface Vip {

    val is_vip: String

    val isVip: Boolean
        get() {
            // Only exactly "1" means VIP; "0", "true" or an empty string give false.
            return "1" == is_vip
        }

}
