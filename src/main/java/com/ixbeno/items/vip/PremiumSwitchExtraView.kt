/*
 * Supplies the item_premium_switch_extra layout to the base extra-switch row view.
 */
package com.ixbeno.items.vip

import com.sudy.dating.R

class PremiumSwitchExtraView : BaseItemPremiumSwitchExtraView() {
    override val layoutId get() = R.layout.item_premium_switch_extra
}
