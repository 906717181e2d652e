/*
 * Premium row for free private videos and pictures, with the switch defaulting to
 * UserService.isVip.
 */
package com.ixbeno.items.vip

import com.torririx.base.util.ex.ResourceUtils
import com.sudy.dating.R

class VipPrivateMediaItem : PremiumItem(
    R.mipmap.ic_premium_free_private,
    ResourceUtils.getString(R.string.free_private_videos_pics),
    ResourceUtils.getString(R.string.view_babies_private)
)
