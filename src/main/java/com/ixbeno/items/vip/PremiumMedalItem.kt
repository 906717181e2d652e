/*
 * Builds a premium benefit row for the VIP medal from fixed icon and string resources only.
 */
package com.ixbeno.items.vip

import com.torririx.base.util.ex.ResourceUtils
import com.sudy.dating.R

class PremiumMedalItem: PremiumItem(
    R.mipmap.ic_premium_medal,
    ResourceUtils.getString(R.string.vip_medal),
    ResourceUtils.getString(R.string.the_vip_medal_next_to_name)
)
