/*
 * IMutation carrying one private bank string, which may be omitted at construction.
 */
package com.ixbeno.utils

import com.adgvcxz.IMutation

data class SetBank(private val bank: String = ""): IMutation
