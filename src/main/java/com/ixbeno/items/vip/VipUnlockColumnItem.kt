/*
 * Premium row for unlocking the premium column, with the switch defaulting to UserService.isVip.
 */
package com.ixbeno.items.vip

import com.torririx.base.util.ex.ResourceUtils
import com.sudy.dating.R

class VipUnlockColumnItem : PremiumItem(
    R.mipmap.ic_premium_unlock,
    ResourceUtils.getString(R.string.unlock_the_premium_column),
    ResourceUtils.getString(R.string.view_premium_members)
)
