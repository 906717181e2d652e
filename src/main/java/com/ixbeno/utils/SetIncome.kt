/*
 * An IMutation whose income string is mutable and defaults when omitted.
 */
package com.ixbeno.utils

import com.adgvcxz.IMutation

data class SetIncome(var income: String = "") : IMutation
