/*
 * Premium row for seeing profile visitors, with the switch starting at UserService.isVip.
 */
package com.ixbeno.items.vip

import com.torririx.base.util.ex.ResourceUtils
import com.sudy.dating.R

class VipSeeVisitorsItem : PremiumItem(
    R.mipmap.ic_premium_see_visitors,
    ResourceUtils.getString(R.string.see_visitors),
    ResourceUtils.getString(R.string.check_out_sho_visited_your_profile)
)
