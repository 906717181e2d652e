/*
 * Builds a switchable premium row for unlimited messages whose on state comes from the caller,
 * with a note about beauty verification.
 */
package com.ixbeno.items.vip

import com.torririx.base.util.ex.ResourceUtils
import com.sudy.dating.R

class UnlimitedMessagesItem(on:Boolean): PremiumSwitchExtraItem(
        R.mipmap.ic_premium_messages,
        ResourceUtils.getString(R.string.unlimited_messages),
        ResourceUtils.getString(R.string.send_messages_at_will),
        ResourceUtils.getString(R.string.unlimited_messages),
        ResourceUtils.getString(R.string.can_also_enabled_by_completing_beauty_verification),on
)
{
}
