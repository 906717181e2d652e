package com.ixbeno.utils

import com.adgvcxz.i_2

/**
 * 设置职业信号
 * @property occupation String
 */
data class SetOccupation(val occupation: String = "") : i_2
