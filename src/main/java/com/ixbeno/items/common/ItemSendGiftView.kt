/*
 * Renders one gift row in a RecyclerView list and handles taps on it. bind links model fields to
 * the row's child views through toBind, and links click streams through toEventBind; both tie
 * their subscriptions to the holder's disposables. Tapping the image opens an info dialog. Tapping
 * the send button leads to one of four outcomes: a direct send, an "already sent" notice, the coin
 * purchase screen, or a confirmation dialog that calls sendSugar. sendSugar sends the request,
 * then updates the local coin balance and posts events based on the reply.
 */
package com.ixbeno.items.common

import android.annotation.SuppressLint
import android.view.View
import android.widget.TextView
import com.adgvcxz.addTo
import com.jakewharton.rxbinding3.view.clicks
import com.adgvcxz.recyclerviewmodel.ItemViewHolder
import com.adgvcxz.recyclerviewmodel.IDefaultView
import com.afollestad.materialdialogs.MaterialDialog
import com.torririx.base.util.ShowFailedToast
import com.torririx.base.util.ex.add
import com.torririx.base.util.ex.addAction
import com.torririx.base.util.ex.ResourceUtils
import com.torririx.base.util.ex.post
import com.torririx.base.util.ex.string
import com.torririx.base.util.ex.toBind
import com.torririx.base.util.ex.toEventBind
import com.sudy.dating.R
import com.ixbeno.UserService
import com.ixbeno.ViewIds
import com.ixbeno.dialog.SugarInfoDialog
import com.ixbeno.dialog.checkAuthorization
import com.ixbeno.network.request.account.SendSugarRequest
import com.ixbeno.ui.coin.CoinActivity
import com.ixbeno.utils.SendHasSugar
import com.ixbeno.utils.SendSugarSuccess
import com.ixbeno.utils.Translator
import com.ixbeno.utils.extensions.GlideBuilder
import com.ixbeno.utils.extensions.showLoading
import com.ixbeno.utils.pay.PayRoute
import com.ixbeno.widgets.SendGiftImageView
import io.reactivex.functions.Consumer

class ItemSendGiftView : IDefaultView<ItemSendGiftViewModel> {
    override val layoutId: Int = R.layout.item_send_gifts


    @SuppressLint("SetTextI18n")
    override fun bind(viewHolder: ItemViewHolder, viewModel: ItemSendGiftViewModel, position: Int) {
        super.bind(viewHolder, viewModel, position)
        val itemView = viewHolder.itemView
        // Each add pairs a selector on the model with a block that receives the selected value as
        // this and writes it to a child view.
        viewModel.toBind(viewHolder.disposables) {
            add({ image }, {
                GlideBuilder(itemView.findViewById(ViewIds.item_send_gifts_image) as SendGiftImageView, this)
                        .apply { setErrorRes(R.mipmap.ic_sugar_default) }
                        .into()
            })
            // Only the exact string "1" uses the singular label, so "1" becomes "1 " plus the
            // sugar text and "3" gets the plural text.
            add({ number }, { itemView.findViewById<TextView>(ViewIds.item_send_gifts_number).text = this + " " + (if ("1" == this) R.string.sugar else R.string.sugars).string })
            add({ price }, { itemView.findViewById<TextView>(ViewIds.item_send_gifts_price).text = this })
            // The selector negates isSelected, so an unselected model paints c5 and a selected one
            // paints c1.
            add({ !isSelected }, { itemView.findViewById<TextView>(ViewIds.item_send_gifts_send).setBackgroundColor(ResourceUtils.getColor(if (this) R.color.c5 else R.color.c1)) })
            add({ subject }, { itemView.findViewById<TextView>(ViewIds.item_send_gifts_subject).text = Translator.translate(this) })
        }
        viewModel.toEventBind(viewHolder.disposables) {
            addAction({ clicks() }, itemView.findViewById(ViewIds.item_send_gifts_image) as SendGiftImageView) {
                SugarInfoDialog(itemView.context, viewModel.currentModel().sugar).show()
            }
            addAction({ clicks() }, itemView.findViewById(ViewIds.item_send_gifts_send) as TextView) {
                // The isDatum path skips both the coin check and the confirmation. A selected
                // model sends at once, and an unselected one only shows the gendered "already
                // sent" message.
                if (viewModel.currentModel().isDatum) {
                    if (!viewModel.currentModel().isSelected) {
                        MaterialDialog(viewHolder.itemView.context).message(if (viewModel.currentModel().isMale) R.string.have_send_sugar_him else R.string.have_send_sugar_her).positiveButton(R.string.ok).show()
                    } else {
                        sendSugar(viewModel, viewHolder)
                    }
                } else {
                    // The comparison is strict, so a balance equal to the price still goes on. For
                    // example, 10 coins for a 10-coin gift opens the confirmation dialog.
                    if (UserService.coinCount < viewModel.currentModel().coins) {
                        CoinActivity.startWithoutOrder(itemView.context, PayRoute.ProfileSugarCoin)
                    } else {
                        sendSugarDialog(itemView, viewModel, viewHolder)
                    }
                }
            }
        }
    }

    private fun sendSugar(viewModel: ItemSendGiftViewModel, viewHolder: ItemViewHolder) {
        // The subscription goes into the holder's disposables, so it is disposed along with the
        // row's other bindings.
        SendSugarRequest(viewModel.currentModel().userId, viewModel.currentModel().id, viewHolder.itemView.context)
                .request().showLoading().subscribe(Consumer {
            // The reply flags are compared as strings, so any value other than "1", null included,
            // counts as not succeeded.
            if ("1" == it.succeed) {
                // The cost is subtracted from the stored balance before the refresh call. For
                // example, 50 coins minus a 10-coin gift saves 40.
                UserService.saveCoinCount(UserService.coinCount - viewModel.currentModel().coins)
                UserService.refreshCoin()
                SendSugarSuccess(viewModel.currentModel().sugar, viewModel.currentModel().userId).post()
            } else {
                // This reply shows the same gendered dialog as the unselected isDatum case, after
                // posting SendHasSugar.
                if ("1" == it.has_sugar) {
                    SendHasSugar.post()
                    MaterialDialog(viewHolder.itemView.context).message(
                            if (viewModel.currentModel().isMale) R.string.have_send_sugar_him else R.string.have_send_sugar_her)
                            .positiveButton(R.string.ok).show()
                } else {
                    ShowFailedToast(R.string.failed_to_send.string).post()
                }
            }
        }).addTo(viewHolder.disposables)
    }

    private fun sendSugarDialog(itemView: View, viewModel: ItemSendGiftViewModel, viewHolder: ItemViewHolder) {
        itemView.context.checkAuthorization {
            // The format arguments are username, translated subject and coin count, in that order,
            // and they must match the placeholders in send_user_a_gifts.
            MaterialDialog(itemView.context).message(text = String.format(R.string.send_user_a_gifts.string, viewModel.currentModel().username,
                    Translator.translate(viewModel.currentModel().subject), viewModel.currentModel().coins.toString()))
                    .positiveButton(R.string.ok) {
                        // Only the positive button calls sendSugar; cancel just closes the dialog.
                        sendSugar(viewModel, viewHolder)
                    }.negativeButton(R.string.cancel).show()
        }
    }
}
