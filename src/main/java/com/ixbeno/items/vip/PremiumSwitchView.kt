/*
 * Supplies the item_premium_switch layout to the base switch-row view.
 */
package com.ixbeno.items.vip

import com.sudy.dating.R

class PremiumSwitchView : BaseItemPremiumSwitchView() {
    override val layoutId get() = R.layout.item_premium_switch
}
