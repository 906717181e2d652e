/*
 * Binds one order row in a recycler list: clicks on the row's buttons become order events or open
 * screens, and the order's fields are drawn onto the row. bind first registers click actions
 * through toEventBind, then field renderers through toBind, both held in the holder's disposables.
 * Button labels and visibility come from the order status, split by UserService.isTypeD() between
 * bindDaddyStatus and bindBabyStatus. The click handlers branch on the same status, so the label
 * shown and the action taken stay in step. Every handler reads viewModel.currentModel() when the
 * click happens, not when the row is bound.
 */
package com.ixbeno.items.order

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import com.adgvcxz.recyclerviewmodel.ItemViewHolder
import com.adgvcxz.recyclerviewmodel.IDefaultView
import com.afollestad.materialdialogs.MaterialDialog
import com.torririx.base.util.ShowFailedToast
import com.torririx.base.util.ex.ResourceUtils
import com.torririx.base.util.ex.RxBusUtils
import com.torririx.base.util.ex.add
import com.torririx.base.util.ex.toEventBind
import com.torririx.base.util.ex.addAction
import com.torririx.base.util.ex.toBind
import com.sudy.dating.R
import com.ixbeno.UserService
import com.ixbeno.dialog.showTipDialog
import com.ixbeno.ui.appeal.AppealActivity
import com.ixbeno.utils.CoinManager
import com.ixbeno.utils.GoToCoinActivity
import com.ixbeno.utils.MessageManager
import com.ixbeno.utils.extensions.GlideBuilder
import com.ixbeno.utils.extensions.clicksObservable
import com.ixbeno.utils.pay.PayRoute
import com.ixbeno.utils.rong.IMUtil
import kotlinx.android.synthetic.main.item_order.view.*

class ItemOrderView : IDefaultView<OrderReducer> {


    // Layout inflated for each row; the synthetic itemView accessors used below resolve against
    // it.
    override val layoutId = R.layout.item_order
    // Keeps the default holder creation; all per-row work happens in bind.
    override fun initView(view: View, group: ViewGroup): ItemViewHolder {
        return super.initView(view, group)
    }

    // Holders are recycled, so any view property that a branch below leaves untouched keeps the
    // value from the order this holder showed before.
    override fun bind(viewHolder: ItemViewHolder, viewModel: OrderReducer, position: Int) {

        val itemView = viewHolder.itemView

        // Click actions; the handlers send events on viewModel.action or open screens directly.
        viewModel.toEventBind(viewHolder.disposables) {
            addAction({ clicksObservable() }, itemView.pay) {
                // Balance and price are strings, and any value that does not parse as an Int
                // counts as 0. With balance "30" and price "50", 30 < 50, so the coin screen
                // opens. An unparseable price becomes 0, so the pay event is sent for any balance
                // of 0 or more.
                val coins = CoinManager.currentCoin.toIntOrNull() ?: 0
                if (coins >= (viewModel.currentModel().price.toIntOrNull() ?: 0)) {
                    viewModel.action.onNext(PayOrderEvent(viewModel.currentModel().orderId))
                } else {
                    // When coins are short, GoToCoinActivity is posted on the bus with the route,
                    // the parsed price and the order id, and no pay event is sent.
                    RxBusUtils.post(GoToCoinActivity(PayRoute.MeCenterOrder, viewModel.currentModel().price.toIntOrNull()
                            ?: 0, true, viewModel.currentModel().orderId))
                }

            }
            // The cancel button does four jobs: appeal, finish, cancel or refuse. Which one runs
            // depends on the status, matching the label that bindDaddyStatus or bindBabyStatus
            // gave it.
            addAction({ clicksObservable() }, itemView.cancel) {
                val context = itemView.context
                // For status "4", the isTypeD side opens the appeal screen with "0" (button
                // labelled appeal) and the other side sends FinishOrderEvent (labelled finish).
                // Status "6" opens the appeal screen with "1", but only the isTypeD side shows the
                // button then, and only when canAppeal is "1".
                when(viewModel.currentModel().orderStatus){
                    "4" ->
                        if (UserService.isTypeD()){
                            AppealActivity.start(context,"0",viewModel.currentModel().orderId)
                        }else{
                            viewModel.action.onNext(FinishOrderEvent(viewModel.currentModel().orderId))
                        }
                    "6" ->{
                        AppealActivity.start(context,"1",viewModel.currentModel().orderId)
                    }
                    else -> {
                        // For every other status, the isTypeD side is asked to cancel and the
                        // other side to refuse. Each dialog sends its event only from the
                        // destructive button.
                        if (UserService.isTypeD()){
                            MaterialDialog(context).show {
                                message(R.string.sure_to_cancel_order)
                                // Here the positive button keeps the order and cancelling sits on
                                // the negative button, the reverse of the refuse dialog below.
                                positiveButton(R.string.not_cancel)
                                negativeButton(R.string.cancel_now) {
                                    viewModel.action.onNext(CancelOrderEvent(viewModel.currentModel().orderId))
                                }
                            }
                        }else{
                            MaterialDialog(context).show {
                                message(R.string.sure_to_refuse)
                                positiveButton(R.string.refuse) {
                                    viewModel.action.onNext(RefuseOrderEvent(viewModel.currentModel().orderId))
                                }
                                negativeButton(R.string.cancel)
                            }
                        }
                    }

                }
            }
            // A pending order clicked on the receiving side is confirmed instead of opening the chat
            addAction({
                // Each click passes through these steps in order, and any filter that fails ends
                // that click without opening the chat.
                clicksObservable()
                    .doOnNext {
                        if (!UserService.isTypeD() && viewModel.currentModel().orderStatus == "1") {
                            viewModel.action.onNext(ConfirmOrderEvent(viewModel.currentModel().orderId))
                        }
                    }
                    .filter{
                        // Drops exactly the clicks that just sent ConfirmOrderEvent above, so one
                        // click never both confirms and opens the chat.
                        UserService.isTypeD() || viewModel.currentModel().orderStatus != "1"
                    }
                    .filter {
                        // Shows the not-certified toast as a side effect, then drops the click
                        // when the user is not certified.
                        if (!UserService.isCertified()) {
                            RxBusUtils.post(ShowFailedToast(ResourceUtils.getString(R.string.order_message_not_certified)))
                        }
                        UserService.isCertified()
                    }
                    .flatMap {
                        // Runs the asynchronous permission check for the order's user; later steps
                        // act on each result it emits.
                        MessageManager.checkPermissionAsync(viewModel.currentModel().userId)
                    }
                    .doOnNext {
                        // Called on each result with the current status before the canChat filter
                        // below reads it.
                        it.checkChatStatus(viewModel.currentModel().orderStatus)
                    }
                    .filter {
                        it.canChat
                    }
            }, itemView.chat) {
                // Opens a private conversation with the order's user, titled with the name from
                // the model.
                IMUtil.startPrivate(itemView.context, viewModel.currentModel().userId, viewModel.currentModel().name)
            }
            addAction({ clicksObservable() }, itemView.orderHelp) {
                // The tip text depends only on the user's side, not on the order.
                showTipDialog(itemView.context,if (UserService.isTypeD()) R.string.appeal_tip_daddy else R.string.appeal_tip_baby)
            }
        }


        // Field renderers: each add selects one model field, and its block writes that value into
        // the row.
        viewModel.toBind(viewHolder.disposables) {
            add({ orderId }) {
                // Label and id are joined with a colon: the order_id string, then ":", then the
                // id.
                itemView.orderIdText.text = "${ResourceUtils.getString(R.string.order_id)}:$it"
            }

            add({
                avatar
            }) {
                // The same default image is used when the load fails and when the source is null.
                GlideBuilder(itemView.avatar, it).apply{
                    setErrorRes(R.mipmap.imgdefault_sudy_hot)
                    setFallbackRes(R.mipmap.imgdefault_sudy_hot)
                }.into()
            }

            add({ name }) {
                // An empty name is shown as the user_deleted text.
                itemView.userName.text = if (it.isEmpty()) ResourceUtils.getString(R.string.user_deleted) else it
            }

            add({ duration }) {
                // Only "0" sets the text, to one_hour; any other value leaves whatever text the
                // holder already shows.
                if (it == "0") {
                    itemView.durationText.text = ResourceUtils.getString(R.string.one_hour)
                }
            }

            add({ price }) {
                // For price "50" this builds "Price: 50 coins". The label stays plain, and only
                // the number with the coins word gets the c62 colour span.
                itemView.priceText.text = SpannedString(SpannableStringBuilder().apply {
                    append("${ResourceUtils.getString(R.string.price)}: ")
                    append("$it ${ResourceUtils.getString(R.string.coins)}", ForegroundColorSpan(ResourceUtils.getColor(R.color.c62)), Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                })
            }
            add({ type }) {
                // "0", "1" and "2" pick text, voice or video chat; any other value leaves the
                // previous text.
                when (it) {
                    "0" -> itemView.chatType.text = ResourceUtils.getString(R.string.text_chat)
                    "1" -> itemView.chatType.text = ResourceUtils.getString(R.string.voice_chat)
                    "2" -> itemView.chatType.text = ResourceUtils.getString(R.string.video_chat)
                    else -> {
                    }
                }
            }
            add({ orderStatus }) {
                // The labels and visibility of the action buttons come from the status together
                // with the user's side.
                if (UserService.isTypeD()) bindDaddyStatus(it, itemView, viewModel, viewHolder) else bindBabyStatus(
                    itemView,
                    it
                )
            }
            add({ appealStatus }) {
                // A non-"0" appeal status hides pay, cancel and chat and shows help and the tip.
                // These are the same views the orderStatus binding sets, so whichever of the two
                // blocks runs last decides them. "0" only hides the help button.
                when(it) {
                    "0" -> itemView.orderHelp.visibility = View.GONE
                    else -> {
                        itemView.orderHelp.visibility = View.VISIBLE
                        itemView.orderTip.visibility = View.VISIBLE
                        itemView.pay.visibility = View.GONE
                        itemView.cancel.visibility = View.GONE
                        itemView.chat.visibility  = View.GONE
                    }
                }
                // Tip text is set only for "1", "2" and "3"; other non-"0" values show the tip
                // with its existing text.
                when(it){
                    "1" -> itemView.orderTip.text = ResourceUtils.getString(R.string.appeal_approved)
                    "2" -> itemView.orderTip.text = ResourceUtils.getString(R.string.appeal_not_approved)
                    "3" -> itemView.orderTip.text = ResourceUtils.getString(R.string.appeal_review)
                }
            }
        }
    }

    // Status layout for the isTypeD side. Each known status sets the status text and the
    // visibility of pay, cancel, chat and the tip. An unknown status changes nothing.
    private fun bindDaddyStatus(
        it: String,
        itemView: View,
        viewModel: OrderReducer,
        viewHolder: ItemViewHolder
    ) {
        when (it) {
            "0" -> {
                // "0" is the only status that shows pay, and pay runs the balance check in its
                // click handler.
                itemView.status.text = ResourceUtils.getString(R.string.unpaid)
                itemView.pay.text = ResourceUtils.getString(R.string.pay)
                itemView.pay.visibility = View.VISIBLE
                itemView.cancel.visibility = View.GONE
                itemView.chat.visibility = View.GONE
                itemView.orderTip.visibility = View.GONE
            }
            "1" -> {
                itemView.status.text = ResourceUtils.getString(R.string.wait_confirm)
                // Labelled cancel here; its click opens the cancel dialog.
                itemView.cancel.text = ResourceUtils.getString(R.string.cancel)
                itemView.pay.visibility = View.GONE
                itemView.cancel.visibility = View.VISIBLE
                itemView.chat.visibility = View.VISIBLE
                itemView.orderTip.visibility = View.GONE
            }
            "2" -> {
                itemView.status.text = ResourceUtils.getString(R.string.canceled)
                itemView.orderTip.text = ResourceUtils.getString(R.string.order_refused)
                itemView.pay.visibility = View.GONE
                itemView.cancel.visibility = View.GONE
                itemView.chat.visibility = View.GONE
                itemView.orderTip.visibility = View.VISIBLE
            }
            "3" -> {
                itemView.status.text = ResourceUtils.getString(R.string.canceled)
                itemView.orderTip.text = ResourceUtils.getString(R.string.cancel_tip)
                itemView.pay.visibility = View.GONE
                itemView.cancel.visibility = View.GONE
                itemView.chat.visibility = View.GONE
                itemView.orderTip.visibility = View.VISIBLE
            }
            "4" -> {
                itemView.status.text = ResourceUtils.getString(R.string.confirmed)
                // Labelled appeal; its click opens the appeal screen with "0".
                itemView.cancel.text = ResourceUtils.getString(R.string.appeal)
                itemView.pay.visibility = View.GONE
                itemView.cancel.visibility = View.VISIBLE
                itemView.chat.visibility = View.VISIBLE
                itemView.orderTip.visibility = View.GONE
            }
            "5" -> {
                // The tip is shown without its text being set here, so it shows whatever the
                // appealStatus binding or an earlier bind left.
                itemView.status.text = ResourceUtils.getString(R.string.appealed)
                itemView.pay.visibility = View.GONE
                itemView.cancel.visibility = View.GONE
                itemView.chat.visibility = View.GONE
                itemView.orderTip.visibility = View.VISIBLE
            }
            "6" -> {
                itemView.status.text = ResourceUtils.getString(R.string.finished)
                itemView.cancel.text = ResourceUtils.getString(R.string.appeal)
                itemView.pay.visibility = View.GONE
                // The appeal button shows only when canAppeal is exactly "1"; any other value,
                // including empty, hides it.
                itemView.cancel.visibility = if(viewModel.currentModel().canAppeal != "1"){
                    View.GONE
                }else{
                    View.VISIBLE
                }
                itemView.chat.visibility = View.GONE
                itemView.orderTip.visibility = View.GONE
            }
            "7" -> {
                itemView.status.text = ResourceUtils.getString(R.string.appealed)
                itemView.pay.visibility = View.GONE
                itemView.cancel.visibility = View.GONE
                itemView.chat.visibility = View.GONE
                itemView.orderTip.visibility = View.VISIBLE
            }
            "8" -> {
                itemView.status.text = ResourceUtils.getString(R.string.canceled)
                itemView.orderTip.text = ResourceUtils.getString(R.string.pay_timeout)
                itemView.pay.visibility = View.GONE
                itemView.cancel.visibility = View.GONE
                itemView.chat.visibility = View.GONE
                itemView.orderTip.visibility = View.VISIBLE
            }
            "9" -> {
                itemView.status.text = ResourceUtils.getString(R.string.canceled)
                itemView.orderTip.text = ResourceUtils.getString(R.string.confirm_timeout)
                itemView.pay.visibility = View.GONE
                itemView.cancel.visibility = View.GONE
                itemView.chat.visibility = View.GONE
                itemView.orderTip.visibility = View.VISIBLE
            }
            else -> {
            }
        }

    }

    // Status layout for the other side. Pay is hidden first for every status. Statuses with no
    // branch, such as "0" and "8", change nothing else.
    private fun bindBabyStatus(
        itemView: View,
        it: String
    ) {
        itemView.pay.visibility = View.GONE
        when (it) {
            "1" -> {
                itemView.status.text = ResourceUtils.getString(R.string.wait_confirm)
                // Cancel becomes refuse and chat becomes confirm; the chat click pipeline turns
                // this click into ConfirmOrderEvent.
                itemView.cancel.text = ResourceUtils.getString(R.string.refuse)
                itemView.chat.text = ResourceUtils.getString(R.string.confirm_order)
                itemView.cancel.visibility = View.VISIBLE
                itemView.chat.visibility = View.VISIBLE
                itemView.orderTip.visibility = View.GONE
            }
            "2" -> {
                itemView.status.text = ResourceUtils.getString(R.string.canceled)
                itemView.orderTip.text = ResourceUtils.getString(R.string.refuse_tip)
                itemView.cancel.visibility = View.GONE
                itemView.chat.visibility = View.GONE
                itemView.orderTip.visibility = View.VISIBLE
            }
            "3" -> {
                itemView.status.text = ResourceUtils.getString(R.string.canceled)
                itemView.orderTip.text = ResourceUtils.getString(R.string.buyer_cancel)
                itemView.cancel.visibility = View.GONE
                itemView.chat.visibility = View.GONE
                itemView.orderTip.visibility = View.VISIBLE
            }
            "4" -> {
                itemView.status.text = ResourceUtils.getString(R.string.confirmed)
                // Cancel becomes finish, whose click sends FinishOrderEvent; chat opens the
                // conversation.
                itemView.cancel.text = ResourceUtils.getString(R.string.finish)
                itemView.chat.text = ResourceUtils.getString(R.string.chat_with_her)
                itemView.cancel.visibility = View.VISIBLE
                itemView.chat.visibility = View.VISIBLE
                itemView.orderTip.visibility = View.GONE
            }
            "5" -> {
                // The tip is shown here without its text being set, as on the isTypeD side.
                itemView.status.text = ResourceUtils.getString(R.string.appealed)
                itemView.cancel.visibility = View.GONE
                itemView.chat.visibility = View.GONE

                itemView.orderTip.visibility = View.VISIBLE
            }
            "6" -> {
                itemView.status.text = ResourceUtils.getString(R.string.finished)
                itemView.cancel.visibility = View.GONE
                itemView.chat.visibility = View.GONE
                itemView.orderTip.visibility = View.GONE
            }
            "7" -> {
                // Unlike the isTypeD side, "7" hides the tip here.
                itemView.status.text = ResourceUtils.getString(R.string.appealed)
                itemView.cancel.visibility = View.GONE
                itemView.chat.visibility = View.GONE
                itemView.orderTip.visibility = View.GONE
            }
            "9" -> {
                itemView.status.text = ResourceUtils.getString(R.string.canceled)
                itemView.orderTip.text = ResourceUtils.getString(R.string.confirm_timeout)
                itemView.cancel.visibility = View.GONE
                itemView.chat.visibility = View.GONE
                itemView.orderTip.visibility = View.VISIBLE
            }
            else -> {
            }
        }
    }

}
