/*
 * Binds a premium renewal row to its layout, following the row model's state. On each bind it
 * subscribes to the model's VIP flag and renewal text, changing views only when a value changes.
 * Those subscriptions are added to the view holder's disposables. The upgrade button posts an
 * event on the app's Rx bus and does not handle the upgrade here.
 */
package com.ixbeno.items.vip

import android.view.View
import android.widget.Space
import android.widget.TextView
import com.adgvcxz.addTo
import com.adgvcxz.recyclerviewmodel.ItemViewHolder
import com.adgvcxz.recyclerviewmodel.IDefaultView
import com.adgvcxz.toBuilder
import com.torririx.base.util.ex.RxBusUtils
import com.sudy.dating.R
import com.ixbeno.ViewIds
import com.ixbeno.utils.ClickUpgradePremium

class ItemPremiumUpgradeView : IDefaultView<PremiumRenewItem> {
    override val layoutId: Int = R.layout.item_sudy_premium

    override fun bind(viewHolder: ItemViewHolder, viewModel: PremiumRenewItem, position: Int) {
        val itemView = viewHolder.itemView
        viewModel.toBuilder {
            section<Boolean> {
                // distinctUntilChanged skips repeated values, so visibility is rewritten only when
                // VIP status changes.
                filter { distinctUntilChanged() }
                item {
                    value { isVip }
                    behavior {
                        // VIP users see a spacer where the upgrade button would be, so the two
                        // views are never shown together.
                        if (it) {
                            itemView.findViewById<Space>(ViewIds.vipSpace).visibility = View.VISIBLE
                            itemView.findViewById<TextView>(ViewIds.upgradeButton).visibility = View.GONE
                        } else {
                            itemView.findViewById<Space>(ViewIds.vipSpace).visibility = View.GONE
                            itemView.findViewById<TextView>(ViewIds.upgradeButton).visibility = View.VISIBLE
                        }
                    }
                }
            }
            section<String> {
                filter { distinctUntilChanged() }
                item {
                    value { renewText }
                    behavior {
                        itemView.findViewById<TextView>(ViewIds.renewTextView).text = it
                    }
                }
            }
        }.addTo(viewHolder.disposables)

        itemView.findViewById<TextView>(ViewIds.upgradeButton).setOnClickListener {
            RxBusUtils.post(ClickUpgradePremium(false))
        }
    }
}
