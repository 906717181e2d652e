/*
 * Premium row for super likes, using the default switch state of UserService.isVip.
 */
package com.ixbeno.items.vip

import com.torririx.base.util.ex.ResourceUtils
import com.sudy.dating.R

class VipSuperLikeItem : PremiumItem(
    R.mipmap.ic_premium_superlike,
    ResourceUtils.getString(R.string.superlike_15_day),
    ResourceUtils.getString(R.string.super_like_des)
)
