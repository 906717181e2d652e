/*
 * Model holding a profile's base info text and a time string.
 */
package com.ixbeno.items.profile

import com.adgvcxz.IModel

class ItemProfileBaseInfoModel(
    val baseInfo: String,
    val time: String
) : IModel
