/*
 * Immutable data for one sugar list row: the display fields plus the userId used to open a
 * profile.
 */
package com.ixbeno.items.sugar

import com.adgvcxz.IModel
import com.ixbeno.utils.enums.VerifyType

data class ItemSugarModel(val sugarId: String, val avatar: String, val username: String, val sugar: String, val time: String,
                          val isVip: Boolean, val verifyType: VerifyType, val userId: String) : IModel
