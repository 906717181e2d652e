/*
 * Premium row for unlimited messages; the caller must pass the initial switch state instead of
 * relying on the isVip default.
 */
package com.ixbeno.items.vip

import com.torririx.base.util.ex.ResourceUtils
import com.sudy.dating.R

class VipUnlimitedMessagesItem(isChecked: Boolean) : PremiumItem(
    R.mipmap.ic_premium_messages,
    ResourceUtils.getString(R.string.unlimited_messages),
    ResourceUtils.getString(R.string.send_messages_at_will),
    isChecked
)
