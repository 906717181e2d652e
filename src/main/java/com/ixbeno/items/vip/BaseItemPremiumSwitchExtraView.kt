/*
 * Binds a premium-gated switch row in a RecyclerView. It fills the text and image from the item's
 * current model, then keeps the switch and the "selected" indicator in step with the model's
 * checked state. User toggles go back as SetBoolean actions on the item's action stream, but only
 * while the indicator is hidden. Non-VIP users have the switch forced off. Every subscription is
 * added to disposables.
 */
package com.ixbeno.items.vip

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.adgvcxz.addTo
import com.adgvcxz.recyclerviewmodel.IView
import com.adgvcxz.toBuilder
import com.jakewharton.rxbinding3.view.clicks
import com.jakewharton.rxbinding3.widget.checkedChanges
import com.ixbeno.UserService
import com.ixbeno.utils.SetBoolean
import com.ixbeno.utils.extensions.startVipActivity
import java.util.concurrent.TimeUnit

abstract class BaseItemPremiumSwitchExtraView :
    IView<PremiumSwitchExtraViewHolder, PremiumSwitchExtraItem> {

    override fun bind(
        viewHolder: PremiumSwitchExtraViewHolder,
        viewModel: PremiumSwitchExtraItem,
        position: Int
    ) {
        viewHolder.apply {
            title.text = viewModel.currentModel().title
            description.text = viewModel.currentModel().description
            extraTitle.text = viewModel.currentModel().extraTitle
            extraDescription.text = viewModel.currentModel().extraDescription
            image.setImageResource(viewModel.currentModel().image)
            viewModel.toBuilder {
                section<Boolean> {
                    // distinctUntilChanged makes the behavior block run only when the checked
                    // value actually changes, not on every model emission.
                    filter = { distinctUntilChanged() }
                    item {
                        value { isChecked }

                        behavior {
                            if (it) {
                                // ControlWhoSeeYouItem keeps the switch visible when checked.
                                // Other items swap it for the indicator, which makes both
                                // listeners below ignore input, since each requires selected to be
                                // GONE.
                                if (viewModel is ControlWhoSeeYouItem) {
                                    switchCompat.visibility = View.VISIBLE
                                    selected.visibility = View.GONE
                                } else {
                                    switchCompat.visibility = View.GONE
                                    selected.visibility = View.VISIBLE
                                }
                            } else {
                                selected.visibility = View.GONE
                                switchCompat.visibility = View.VISIBLE
                            }
                            viewHolder.switchCompat.isChecked = it
                        }
                    }
                }
            }.addTo(disposables)
            // Non-VIP users tapping the switch are sent to the premium screen
            switchCompat.clicks()
                .throttleFirst(300, TimeUnit.MILLISECONDS)
                .filter { selected.visibility == View.GONE && !UserService.isVip }
                .subscribe {
                    showPremiumDialog2()
                }.addTo(disposables)

            switchCompat.checkedChanges()
                .skipInitialValue()
                .subscribe {
                    if (selected.visibility == View.GONE) {
                        if (!UserService.isVip) {
                            // Model and switch are both reset to false, so a non-VIP toggle never
                            // sticks.
                            viewModel.action.onNext(SetBoolean(false))
                            switchCompat.isChecked = false
                        } else if (it != viewModel.currentModel().isChecked) {
                            viewModel.action.onNext(SetBoolean(it))
                        }
                    }
                }.addTo(disposables)
        }
    }

    override fun initView(view: View, parent: ViewGroup): PremiumSwitchExtraViewHolder {
        return PremiumSwitchExtraViewHolder(view)
    }

    /**
     * Open so subclasses can change what happens. The cast throws if the item's context is not an
     * Activity.
     */
    open fun PremiumSwitchExtraViewHolder.showPremiumDialog2() {
        (itemView.context as Activity).startVipActivity()
    }
}
