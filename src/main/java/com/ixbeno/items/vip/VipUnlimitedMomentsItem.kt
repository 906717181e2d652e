/*
 * Extra-switch row for unlimited moments; the caller supplies the switch state, the extra title
 * repeats the main title, and the extra description picks its string by UserService.isTypeD().
 */
package com.ixbeno.items.vip

import com.torririx.base.util.ex.ResourceUtils
import com.sudy.dating.R
import com.ixbeno.UserService

class VipUnlimitedMomentsItem(isChecked: Boolean) : PremiumSwitchExtraItem(
    R.mipmap.ic_premium_unlimited_moments,
    ResourceUtils.getString(R.string.unlimited_moments),
    ResourceUtils.getString(R.string.post_moments_free),
    ResourceUtils.getString(R.string.unlimited_moments),
    ResourceUtils.getString(if (UserService.isTypeD()) R.string.can_also_be_enabled_by else R.string.can_also_enabled_by_completing_beauty_verification),
   isChecked
)
