package com.ixbeno.utils

import com.adgvcxz.IEvent
import com.adgvcxz.IMutation

/**
 * 设置饮酒信号，
 * @property drinking String
 */
data class SetDrinking(val drinking: String) : IMutation, IEvent
