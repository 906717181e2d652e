package com.ixbeno.utils

import com.adgvcxz.i_2

/**
 * 设置昵称
 * @property name String
 */
data class SetName(val name: String = "") : i_2
