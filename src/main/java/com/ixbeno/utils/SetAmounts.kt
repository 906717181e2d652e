/*
 * Mutation carrying an amounts string, which is empty when none is given.
 */
package com.ixbeno.utils

import com.adgvcxz.IMutation

data class SetAmounts(val amounts: String = "") : IMutation
