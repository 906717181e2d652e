/*
 * Builds a switchable premium row for unlimited comments whose on state comes from the caller.
 * When UserService.isTypeD() is true it shows a different extra note; otherwise the note mentions
 * beauty verification.
 */
package com.ixbeno.items.vip

import com.torririx.base.util.ex.ResourceUtils
import com.sudy.dating.R
import com.ixbeno.UserService

class UnlimitedCommentsItem(on:Boolean): PremiumSwitchExtraItem(
        R.mipmap.ic_premium_unlimited_comments,
        ResourceUtils.getString(R.string.unlimited_comments),
        ResourceUtils.getString(R.string.make_comments_on_moments),
        ResourceUtils.getString(R.string.unlimited_comments),
        if (UserService.isTypeD()) ResourceUtils.getString(R.string.can_also_be_enabled_by)
        else ResourceUtils.getString(R.string.can_also_enabled_by_completing_beauty_verification),
        on
) {
}
