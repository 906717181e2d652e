package com.ixbeno.utils

import com.adgvcxz.IMutation

/**
 * 空信号
 */
object CompanionServiceClosed : IMutation
