package com.ixbeno.utils

import com.adgvcxz.f_2
import com.adgvcxz.i_2

/**
 * 设置饮酒信号，
 * @property drinking String
 */
data class SetDrinking(val drinking: String) : i_2, f_2
