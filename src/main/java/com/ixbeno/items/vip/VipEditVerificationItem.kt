/*
 * Premium row for editing or hiding the beauty verification; its switch starts from
 * UserService.isVip.
 */
package com.ixbeno.items.vip

import com.torririx.base.util.ex.ResourceUtils
import com.sudy.dating.R

class VipEditVerificationItem : PremiumItem(
    R.mipmap.ic_premium_edit_beauty_verification,
    ResourceUtils.getString(R.string.edit_verification),
    ResourceUtils.getString(R.string.edit_or_hide_your_beauty_verification)
)
