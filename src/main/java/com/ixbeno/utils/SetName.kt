package com.ixbeno.utils

import com.adgvcxz.IMutation

/**
 * 设置昵称
 * @property name String
 */
data class SetName(val name: String = "") : IMutation
