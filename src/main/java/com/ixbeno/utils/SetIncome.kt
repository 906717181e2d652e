package com.ixbeno.utils

import com.adgvcxz.i_2

/**
 * income defaults to "" and stays reassignable after construction.
 */
data class SetIncome(var income: String = "") : i_2
