package com.ixbeno.items.profile

import com.adgvcxz.h_2

/**
 * Immutable row; both values are shown as the given strings.
 */
class ItemProfileBaseInfoModel(
    val baseInfo: String,
    val time: String
) : h_2
