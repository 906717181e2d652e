/*
 * Builds a premium benefit row for free private videos and pictures from fixed resources only.
 */
package com.ixbeno.items.vip

import com.torririx.base.util.ex.ResourceUtils
import com.sudy.dating.R

class FreePrivateMediaItem : PremiumItem(
    R.mipmap.ic_premium_free_private,
    ResourceUtils.getString(R.string.free_private_videos_pics),
    ResourceUtils.getString(R.string.view_baby_private)
)
