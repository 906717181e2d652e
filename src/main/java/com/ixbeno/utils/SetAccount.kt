/*
 * Holds an account string, empty by default, as an IMutation value.
 */
package com.ixbeno.utils

import com.adgvcxz.IMutation

data class SetAccount(val account: String = "") : IMutation
