/*
 * Masks incoming chat messages in a conversation with one user, hiding their content behind a
 * tappable overlay until the local user may read them. Each row is bound through bindView, which
 * also shows a super-like badge and mask when the cached profile of the conversation target flags
 * it. Whether a row is masked depends on global services (chat permission, consume state, cached
 * orders and user details), so the constructor subscribes to bus events and redraws every row when
 * any of them fires. The companion flag textConsumed is shared by all instances and is reset
 * whenever a new adapter is built.
 */
package com.ixbeno.ui.message

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.adgvcxz.addTo
import com.torririx.base.util.ex.ResourceUtils
import com.torririx.base.util.ex.RxBusUtils
import com.ixbeno.UserService
import com.ixbeno.ViewIds
import com.ixbeno.utils.ResetSignal
import com.ixbeno.utils.ConsumeManager
import com.ixbeno.utils.FirstConsumeTextMessage
import com.ixbeno.utils.MessagePermissionChanged
import com.ixbeno.utils.OrderCache
import com.ixbeno.utils.TextMessagePurchased
import com.ixbeno.utils.UserDetailCache
import com.ixbeno.utils.extensions.isExcludedId
import com.ixbeno.utils.rong.IMUtil
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.rong.imkit.model.UIMessage
import io.rong.imkit.widget.ProviderContainerView
import io.rong.imkit.widget.adapter.MessageListAdapter
import io.rong.imlib.model.Message

class MessageMaskAdapter(context: Context, private val userId: String, disposables: CompositeDisposable) :
        MessageListAdapter(context) {

    init {
        textConsumed = false
        // Only MessagePermissionChanged is filtered to this conversation's user; the other three
        // events redraw the list whatever they carry. The subscription goes into the caller's
        // disposables, so the caller's lifetime ends it.
        val merge = Observable.merge(RxBusUtils.toObservable(MessagePermissionChanged::class.java).filter { it.userId == userId },
                RxBusUtils.toObservable(FirstConsumeTextMessage::class.java),
                RxBusUtils.toObservable(ResetSignal::class.java),
                RxBusUtils.toObservable(TextMessagePurchased::class.java))
                .subscribe { notifyDataSetChanged() }
        merge.addTo(disposables)
    }

    companion object {
        /**
         * Lives in the companion, so it is one value for the whole process, not one per adapter.
         */
        var textConsumed: Boolean = false
    }

    override fun bindView(v: View, position: Int, data: UIMessage) {
        super.bindView(v, position, data)

        // Set on the first received message bound in any adapter and not reset here; only the
        // constructor clears it.
        if (!textConsumed && data.messageDirection == Message.MessageDirection.RECEIVE) {
            textConsumed = true
        }

        // Both badge views are written on every bind, in either branch, so a reused row view never
        // keeps a previous row's badge.
        if (data.senderUserId == data.targetId) {
            val targetInfo = IMUtil.getCachedUserInfo(data.targetId)
            v.findViewById<ImageView>(ViewIds.superLikeIcon).visibility = if (targetInfo?.extra == "1") View.VISIBLE else View.INVISIBLE
            v.findViewById<ImageView>(ViewIds.superLikeMask).visibility = if (targetInfo?.extra == "1") View.VISIBLE else View.INVISIBLE
        } else {
            v.findViewById<ImageView>(ViewIds.superLikeIcon).visibility = View.INVISIBLE
            v.findViewById<ImageView>(ViewIds.superLikeMask).visibility = View.INVISIBLE
        }

        val senderUID = data.senderUserId
        // Outgoing messages and excluded senders are never masked. The width is reset to 0 along
        // with hiding, as on every unmasked path, so a reused row drops the 200 dp width.
        if (senderUID.isExcludedId() || data.messageDirection == Message.MessageDirection.SEND) {
            v.findViewById<TextView>(ViewIds.rc_masking).visibility = View.GONE
            v.findViewById<ProviderContainerView>(ViewIds.providerContainer).minimumWidth = 0
            return
        }

        val orders = OrderCache.getOrders(data.targetId)
        // Any cached order for the target, even a single one, unmasks the whole conversation.
        if (!orders.isNullOrEmpty()) {
            v.findViewById<TextView>(ViewIds.rc_masking).visibility = View.GONE
            v.findViewById<ProviderContainerView>(ViewIds.providerContainer).minimumWidth = 0
            return
        }

        val permission = UserService.messagePermission
        val detail = UserDetailCache.getUserDetail(senderUID)
        // The message stays masked unless messaging is allowed or the like is mutual
        var showMask = !permission.canChat && !ConsumeManager.canMessageUser(senderUID)
        if (showMask && UserService.isCertified()) {
            // For a certified user the like must run both ways. For example, is_like_me "1" with
            // is_super_liked "1" unmasks, while is_like_me "1" with neither is_liked nor
            // is_super_liked set to "1" stays masked.
            if (detail != null && (detail.is_like_me == "1" || detail.is_super_like_me == "1") && (detail.is_liked == "1" || detail.is_super_liked == "1")) {
                showMask = false
            }
        }
        if (showMask) {
            v.findViewById<TextView>(ViewIds.rc_masking).visibility = View.VISIBLE
            v.findViewById<ProviderContainerView>(ViewIds.providerContainer).minimumWidth = ResourceUtils.dpToPx(200).toInt()
        } else {
            v.findViewById<TextView>(ViewIds.rc_masking).visibility = View.GONE
            v.findViewById<ProviderContainerView>(ViewIds.providerContainer).minimumWidth = 0
        }
        // The listener is attached even when the mask is gone, and tapping it hands the sender's
        // id to the permission prompt.
        v.findViewById<TextView>(ViewIds.rc_masking).setOnClickListener { permission.show(v.context, 7, data.senderUserId) }
    }

}
