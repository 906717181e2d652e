/*
 * Connects the RongIM chat and call SDK to the app's screens and user state. One object takes
 * several listener roles: location provider, conversation-list behaviour, received messages,
 * conversation clicks and VoIP calls. `init` registers it for each role, so these callbacks only
 * reach it after `init` has run. Received text and rich messages pass their extra string to
 * `doExtra`, which turns server notice keys into `UserService`, `parameters` and coin updates.
 * Click handlers send taps on portraits, messages and conversations to app screens, and call
 * connect and disconnect events are posted as `VideoCallStart` and `VideoCallEnd`.
 */
package com.ixbeno.utils.rong

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.view.View
import com.adgvcxz.addTo
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItems
import com.torririx.base.util.VideoCallEnd
import com.torririx.base.util.VideoCallStart
import com.torririx.base.util.ex.catchError
import com.torririx.base.util.ex.copyToClipboard
import com.torririx.base.util.ex.ResourceUtils
import com.torririx.base.util.ex.post
import com.torririx.base.util.ex.toObservable
import com.sudy.dating.R
import com.ixbeno.UserService
import com.ixbeno.content.other.MessagePushUser
import com.ixbeno.content.other.SendSugarRich
import com.ixbeno.dialog.SugarInfoDialog
import com.ixbeno.gson
import com.ixbeno.parameters
import com.ixbeno.ui.common.SociallyShareActivity
import com.ixbeno.ui.common.UserProfileActivity
import com.ixbeno.ui.me.MeFragment
import com.ixbeno.ui.message.MessageMaskAdapter
import com.ixbeno.ui.message.moments.MomentsNewsActivity
import com.ixbeno.utils.CoinManager
import com.ixbeno.utils.CloseCompanion
import com.ixbeno.utils.LocationShare
import com.ixbeno.utils.MessageBanned
import com.ixbeno.utils.ConsumeManager
import com.ixbeno.utils.MessageManager
import com.ixbeno.utils.extensions.app
import com.ixbeno.utils.extensions.isExcludedId
import com.ixbeno.utils.extensions.isSpecialId
import com.ixbeno.utils.extensions.startVipActivity
import com.ixbeno.utils.location.LocationHelper
import io.rong.calllib.IRongCallListener
import io.rong.calllib.RongCallClient
import io.rong.calllib.RongCallSession
import io.rong.calllib.message.CallAcceptMessage
import io.rong.calllib.message.CallHangupMessage
import io.rong.calllib.message.CallInviteMessage
import io.rong.calllib.message.CallModifyMediaMessage
import io.rong.calllib.message.CallSTerminateMessage
import io.rong.calllib.message.CallSummaryMessage
import io.rong.imkit.RongContext
import io.rong.imkit.RongIM
import io.rong.imkit.model.UIConversation
import io.rong.imlib.IRongCallback
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import io.rong.imlib.model.MessageContent
import io.rong.imlib.model.UserInfo
import io.rong.message.LocationMessage
import io.rong.message.RichContentMessage
import io.rong.message.TextMessage
import org.jetbrains.anko.startActivity

/**
 * The object has no fields of its own, so every listener role reads and writes shared state held
 * elsewhere, in `UserService`, `LocationHelper`, `ConsumeManager` and `parameters`.
 */
object IMMessage : RongIM.LocationProvider, RongIM.ConversationListBehaviorListener, RongIMClient.OnReceiveMessageListener, RongIM.ConversationClickListener, IRongCallListener {

    // Reacts to the server notices carried in the extra field of received messages
    private fun doExtra(extra: String?) {

        // A null or unknown extra matches no branch and is ignored. Several keys share one action:
        // for example, both `income_verify_through` and `beauty_verify_through` call
        // `onVerifyResult(true)`.
        when (extra) {
            "vote_through" -> {
                UserService.refreshLogin()
            }
            "existed_before_baby_application_not_approved" -> {
                UserService.changeUser { companion_status = "5" }
            }
            "income_verify_through" -> {
                UserService.onVerifyResult(true)
            }
            "baby_application_not_approved" -> {
                UserService.changeUser { companion_status = "3" }
            }
            "purchase_premium_failed" -> {
                UserService.onVipPurchaseFailed()
            }
            "beauty_verify_through" -> {
                UserService.onVerifyResult(true)
            }
            "change_beauty_verify_failed" -> {
                UserService.changeVerifyFailed()
            }
            "answer_reward_vip" -> {
                UserService.refreshLogin()
            }
            "income_verify_failed" -> {
                UserService.onVerifyResult(false)
            }
            "beauty_verify_failed" -> {
                UserService.onVerifyResult(false)
            }
            "message_forbidden_by_admin" -> {
                // `MessageBanned` is posted only after `requestStateInfo` emits. The subscription
                // is added to `UserService.disposables`, so it is tied to that service rather than
                // to any screen.
                UserService.requestStateInfo().catchError(false)
                        .subscribe {
                            MessageBanned.post()
                        }.addTo(UserService.disposables)
            }
            "baby_application_approved" -> {
                UserService.changeUser { companion_status = "2" }
            }
            "passed_by_admin" -> {
                UserService.passByAdmin()
            }
            "close_compation" -> {
                // `parameters` is replaced by a copy with `companion_is_close` set before
                // `CloseCompanion` is posted, so subscribers to that event already see the new
                // value.
                parameters = parameters.copy(companion_is_close = "1")
                CloseCompanion.post()
            }
            "answer_reward_coin" -> {
                // The subscription only starts the coin fetch, and the value it emits is not used
                // here.
                CoinManager.fetchCoinNumber().subscribe().addTo(UserService.disposables)
            }
            "change_beauty_verify_through" -> {
                UserService.onVerifyResult(true)
            }
            "moments_forbidden_by_admin" -> {
                UserService.requestStateInfo().catchError(false)
                        .subscribe().addTo(UserService.disposables)
            }
            "purchase_premium_success" -> {
                UserService.refreshLogin()
            }
            "vote_out" -> {
                UserService.voteOut()
            }
            "admin_edit_sex_or_type" ->
                UserService.fetchLoginUser()
        }
    }

    /**
     * Each call adds a new `LocationShare` subscription to `app.disposables` and registers this
     * object again with RongIM and `RongCallClient`.
     */
    fun init() {
        LocationShare::class.java.toObservable()
                .subscribe {
                    val locationMessage = LocationMessage.obtain(
                            it.latitude, it.longitude, it.poi, Uri.parse(it.url))

                    // The recipient is the user id held by `LocationHelper`, the same id that
                    // `onStartLocation` passes to the map screen.
                    val message = Message.obtain(LocationHelper.getUserId(), Conversation.ConversationType.PRIVATE, locationMessage)

                    RongIM.getInstance().sendLocationMessage(message, null, null, null)

                    // The location message has already been sent before this check runs. The
                    // lambda's condition goes into `checkPermission`, and `consumeMessage` charges
                    // for the message only when the returned permission has `consume` set.
                    val permission = MessageManager.checkPermission(LocationHelper.getUserId()) {
                        (!UserService.isTypeD() && MessageMaskAdapter.textConsumed)
                    }

                    if (permission.consume) {
                        ConsumeManager.consumeMessage(LocationHelper.getUserId())
                    }

                    // The stored recipient is cleared only after both the send and the consume
                    // step have used it, so the next share needs the id set again.
                    LocationHelper.setUserId("")
                }.addTo(app.disposables)
        RongIM.setLocationProvider(this)
        RongIM.getInstance().setMessageAttachedUserInfo(true)
        RongIM.setConversationListBehaviorListener(this)
        RongIM.setOnReceiveMessageListener(this)
        RongIM.setConversationClickListener(this)
        RongCallClient.getInstance().setVoIPCallListener(this)
    }

    // Calls are timed from these events (the video-minute limit in SudyApplication, ConsumeManager)
    override fun onCallConnected(session: RongCallSession) {
        VideoCallStart(session.callerUserId, session.targetId, session.activeTime, session.callId).post()
    }

    override fun onCallDisconnected(session: RongCallSession) {
        // Duration is end time minus active time. For example, an `activeTime` of 1000 and an
        // `endTime` of 61000 post 60000, in the units the session reports.
        VideoCallEnd(session.callerUserId, session.targetId, session.endTime - session.activeTime).post()
    }

    /**
     * Opens the app's map screen for the user id held in `LocationHelper`. The RongIM callback
     * passed in is not called here.
     */
    override fun onStartLocation(context: Context, callback: RongIM.LocationProvider.LocationCallback) {
        LocationHelper.startMapForUser(context, LocationHelper.getUserId())
    }

    /**
     * Runs `success` only when the SDK reports the message as sent. Attach and error notifications
     * do nothing, so `success` never runs for a failed send.
     */
    private class SendSuccessCallback(val success: () -> Unit) : IRongCallback.ISendMessageCallback {
        override fun onSuccess(p0: Message?) {
            success()
        }

        override fun onAttached(p0: Message?) {
        }

        override fun onError(p0: Message?, p1: RongIMClient.ErrorCode?) {
        }
    }

    /**
     * Nothing is sent while `RongContext` has no instance, and `success` is then never called.
     * `push` is passed as the push text, with no push data attached.
     */
    fun sendMessage(userId: String, message: MessageContent, push: String, success: () -> Unit = {}) {
        if (RongContext.getInstance() != null)
            RongIM.getInstance().sendMessage(Message.obtain(userId, Conversation.ConversationType.PRIVATE, message), push, null,
                    SendSuccessCallback(success))
    }

    /**
     * Only extras from `TextMessage` and `RichContentMessage` reach `doExtra`, and all other
     * content types are skipped. The method returns false whatever the content is.
     */
    override fun onReceived(message: Message, left: Int): Boolean {
        val content = message.content
        when (content) {
            is TextMessage -> doExtra(content.extra)
            is RichContentMessage -> doExtra(content.extra)
        }
        return false
    }

    override fun onUserPortraitClick(context: Context, type: Conversation.ConversationType, userInfo: UserInfo, s: String): Boolean {
        // User id "3269" opens `MomentsNewsActivity` instead of a profile, and
        // `onConversationPortraitClick` makes the same check.
        if (userInfo.userId == "3269") {
            context.startActivity<MomentsNewsActivity>()
        } else {
            UserProfileActivity.start(context, userInfo.userId)
        }

        return false
    }

    override fun onUserPortraitLongClick(context: Context?, type: Conversation.ConversationType?, userInfo: UserInfo?, extra: String?): Boolean {

        return false
    }

    /**
     * Returns true, claiming the click, for rich-content messages and for call messages the user
     * may not open. Location and text clicks return false after their action.
     */
    override fun onMessageClick(context: Context, view: View, message: Message): Boolean {
        val content = message.content
        when (content) {
            is LocationMessage -> {
                LocationHelper.showLocationOnMap(context, content.lat, content.lng)
                return false
            }
            is TextMessage -> {
                // Only the exact extra `need_renew_premium` opens the VIP screen, and only when
                // `context` is an `Activity`.
                if (content.extra == "need_renew_premium")
                    (context as? Activity)?.let { it.startVipActivity() }
                return false
            }
            is RichContentMessage -> {
                // A null extra becomes an empty string, so none of the `contains` or equality
                // checks below match it.
                val extra = content.extra ?: ""
                // A sugar extra is parsed as JSON into `SendSugarRich` and opens the sugar dialog,
                // whoever sent the message.
                return if (extra.contains("send_sugar")) {
                    val s = gson.fromJson(extra, SendSugarRich::class.java)
                    SugarInfoDialog.showById(context, s.sugar_id)
                    true
                } else {
                    // A message the current user sent is claimed with no action. When there is no
                    // logged-in user, `user_id` is null, so any non-null sender counts as the
                    // other party.
                    if (message.senderUserId != UserService.user?.user_id) {
                        // An invite to verify opens the verify screen that matches the user's
                        // type, and only for users who are not yet verified.
                        if (extra == "sudy_detail_invite_verify") {
                            if (!UserService.isVerified()) {
                                if (UserService.isTypeD()) {
                                    MeFragment.openVerifyTypeD(context)
                                } else {
                                    MeFragment.openVerify(context)
                                }
                            }
                        } else if (extra == "need_renew_premium")
                            (context as? Activity)?.let { it.startVipActivity() }


                        // This chain runs after the exact-match checks above, so one extra can
                        // trigger both. Because it uses `contains`, the first key found wins in
                        // the listed order. For example, an extra containing both `push_user` and
                        // `passed_by_admin` only opens the profile. A `tapit_match` extra ends the
                        // chain without any action.
                        if (extra.contains("push_user")) {
                            val user = gson.fromJson(extra, MessagePushUser::class.java)
                            UserProfileActivity.start(context, user.user_id)
                        } else if (extra.contains("tapit_match")) {
                        } else if (extra.contains("passed_by_admin")) {
                            // An admin pass launches the share screen with false, and an income or
                            // beauty verification pass launches it with true.
                            SociallyShareActivity.launch(context, false)
                        } else if (extra.contains("income_verify_through") || extra.contains("beauty_verify_through")) {
                            SociallyShareActivity.launch(context, true)
                        }
                    }
                    true
                }
            }
            is CallAcceptMessage, is CallHangupMessage, is CallInviteMessage, is CallModifyMediaMessage, is CallSTerminateMessage,
            is CallSummaryMessage -> {

                // The other party of the call, whichever side sent the message
                val targetId =
                        if (message.senderUserId != UserService.user?.user_id) {
                            message.senderUserId
                        } else {
                            if (message.targetId != UserService.user?.user_id) {
                                message.targetId
                            } else ""

                        }

                // When no other party can be found, because both sender and target are the current
                // user, the click is claimed and nothing opens.
                if (targetId == "") return true

                // The pair's second value becomes `ConsumeManager.isVideoCalling` before either
                // return. Its first value lets the click through to RongIM by returning false, and
                // otherwise the click is claimed.
                val canCall = canSendMediaMessageSync(context, targetId)
                ConsumeManager.isVideoCalling = canCall.second
                if (canCall.first) {
                    return false
                } else {
                    return true
                }
            }
        }
        // Content types not matched above fall through to false.
        return false
    }

    override fun onMessageLinkClick(context: Context?, extra: String?, message: Message?): Boolean {
        return false
    }


    /**
     * The outcome of deleting a text message is ignored on both success and error.
     */
    class TextDeleteCallback : RongIMClient.ResultCallback<Boolean>() {
        override fun onSuccess(p0: Boolean?) {
        }

        override fun onError(p0: RongIMClient.ErrorCode?) {
        }
    }

    class DeleteCallback : RongIMClient.ResultCallback<Boolean>() {
        override fun onSuccess(p0: Boolean?) {
        }

        override fun onError(p0: RongIMClient.ErrorCode?) {
        }
    }

    /**
     * Replaces the SDK's long-press menu: text messages get copy and delete, and every other type
     * gets only delete. Returns true even when `RongContext` is missing and no dialog is shown.
     */
    override fun onMessageLongClick(context: Context, view: View?, message: Message): Boolean {
        if (RongContext.getInstance() != null) {
            val content = message.content

            if (content is TextMessage) {
                val dialog = MaterialDialog(context)
                dialog.listItems(items = listOf(ResourceUtils.getString(R.string.rc_dialog_item_message_copy),
                        ResourceUtils.getString(R.string.rc_dialog_item_message_delete))) { _, which, _ ->
                            when (which) {
                                0 -> content.content.copyToClipboard()
                                1 -> RongIM.getInstance().deleteMessages(
                                        intArrayOf(message.messageId), TextDeleteCallback()
                                )
                            }
                        }
                        .show()
            } else {
                val dialog = MaterialDialog(context)
                dialog.listItems(items = listOf(ResourceUtils.getString(R.string.rc_dialog_item_message_delete))) { _, _, _ ->
                            RongIM.getInstance().deleteMessages(
                                    intArrayOf(message.messageId), DeleteCallback()
                            )
                        }
                        .show()
            }


        }
        return true
    }

    /**
     * Special ids open moments and claim the click; any other conversation returns false.
     */
    override fun onConversationClick(context: Context, view: View?, uiConversation: UIConversation): Boolean {
        if (uiConversation.conversationTargetId.isSpecialId()) {
            context.startActivity<MomentsNewsActivity>()

            return true
        }
        return false
    }

    /**
     * Returns true for every portrait, and a null `userId` opens nothing.
     */
    override fun onConversationPortraitClick(context: Context, type: Conversation.ConversationType?, userId: String?): Boolean {
        if (userId == "3269") {
            context.startActivity<MomentsNewsActivity>()
        } else if (userId != null) {
            UserProfileActivity.start(context, userId)
        }
        return true
    }

    override fun onConversationPortraitLongClick(context: Context?, type: Conversation.ConversationType?, userId: String?): Boolean {
        return false
    }

    override fun onConversationLongClick(context: Context?, view: View?, uiConversation: UIConversation): Boolean {
        // Long presses on excluded or special ids are claimed, so those conversations get no
        // default action; all others return false.
        return if (uiConversation.conversationTargetId.isExcludedId() || uiConversation.conversationTargetId.isSpecialId()) {
            true
        } else {
            false
        }
    }

}
