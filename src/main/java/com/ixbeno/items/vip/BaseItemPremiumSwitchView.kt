/*
 * Binds a premium list row, filling its title, description and image from the item's current model
 * and showing either a switch or a selected marker. The item's checked value drives which of the
 * two is visible and the switch state. Switch changes go back to the item as SetBoolean actions. A
 * user who is not VIP gets an upgrade prompt and has the switch forced off. Every subscription is
 * added to the holder's disposables.
 */
package com.ixbeno.items.vip

import android.view.View
import android.view.ViewGroup
import com.adgvcxz.addTo
import com.adgvcxz.recyclerviewmodel.IView
import com.adgvcxz.toBuilder
import com.torririx.base.util.ex.RxBusUtils
import com.ixbeno.UserService
import com.ixbeno.utils.ClickUpgradePremium
import com.ixbeno.utils.SetBoolean
import com.jakewharton.rxbinding3.view.clicks
import com.jakewharton.rxbinding3.widget.checkedChanges
import java.util.concurrent.TimeUnit

abstract class BaseItemPremiumSwitchView : IView<PremiumSwitchViewHolder, PremiumItem> {

    override fun initView(view: View, parent: ViewGroup): PremiumSwitchViewHolder {
        return PremiumSwitchViewHolder(view)
    }

    override fun bind(viewHolder: PremiumSwitchViewHolder, viewModel: PremiumItem, position: Int) {
        viewHolder.run {
            title.text = viewModel.currentModel().title
            description.text = viewModel.currentModel().description
            image.setImageResource(viewModel.currentModel().image)
            viewModel.toBuilder {
                section<Boolean> {
                    item {
                        value { isChecked }
                        behavior {
                            // When checked, VipTracelessVisitItem and BlockMessagesItem keep the
                            // switch visible, while other items swap it for the selected marker;
                            // unchecked rows always show the switch.
                            if (it) {
                                when (viewModel) {
                                    is VipTracelessVisitItem,
                                    is BlockMessagesItem -> {
                                        switchCompat.visibility = View.VISIBLE
                                        selected.visibility = View.GONE
                                    }
                                    else -> {
                                        switchCompat.visibility = View.GONE
                                        selected.visibility = View.VISIBLE
                                    }
                                }
                            } else {
                                selected.visibility = View.GONE
                                switchCompat.visibility = View.VISIBLE
                            }
                            // Setting the switch here also reaches the checkedChanges handler
                            // below, where the equality check keeps a VIP's synced value from
                            // being sent back as an action.
                            switchCompat.isChecked = it
                        }
                    }
                }
            }.addTo(disposables)
            // Only the first click in each 300 ms window passes, and only while the switch is
            // showing and the user is not VIP.
            switchCompat.clicks().throttleFirst(300, TimeUnit.MILLISECONDS)
                .filter {
                    selected.visibility == View.GONE && !UserService.isVip
                }.subscribe {
                    showPremiumDialog()
                }
                .addTo(disposables)
            // skipInitialValue drops the state emitted on subscribe, so only later changes are
            // handled.
            switchCompat.checkedChanges().skipInitialValue().subscribe {
                if (selected.visibility == View.GONE) {
                    // A user who is not VIP has both the model and the switch reset to false.
                    if (!UserService.isVip) {
                        viewModel.action.onNext(SetBoolean(false))
                        switchCompat.isChecked = false
                    } else if (it != viewModel.currentModel().isChecked) {
                        viewModel.action.onNext(SetBoolean(it))
                    }
                }
            }.addTo(disposables)
        }
    }

    /**
     * Subclasses can override this prompt; by default it posts ClickUpgradePremium(false) on the
     * bus.
     */
    open fun PremiumSwitchViewHolder.showPremiumDialog() {
        RxBusUtils.post(ClickUpgradePremium(false))
    }

}
