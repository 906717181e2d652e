/*
 * Premium row granting more rounds in tapit; the switch starts at UserService.isVip.
 */
package com.ixbeno.items.vip

import com.torririx.base.util.ex.ResourceUtils
import com.sudy.dating.R

class VipMoreTapItItem : PremiumItem(
    R.mipmap.ic_premium_more_tapit,
    ResourceUtils.getString(R.string.more_rounds_in_tapit),
    ResourceUtils.getString(R.string.have_more_rounds_to_play)
)
