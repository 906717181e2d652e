package com.ixbeno.utils

import com.adgvcxz.IMutation

/**
 * 设置职业信号
 * @property occupation String
 */
data class SetOccupation(val occupation: String = "") : IMutation
