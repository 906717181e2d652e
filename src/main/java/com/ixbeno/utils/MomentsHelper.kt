/*
 * Decides whether the current user may comment on, like or post moments, and carries out the
 * delete, hide, block, report, like and comment actions that follow. Each check combines a moments
 * ban (from the account state and the device), certification, VIP and verification status. When
 * the check passes, it runs a passed action or returns true. Otherwise it shows a toast, an unlock
 * dialog, or a pay route plus an upgrade dialog. Results reach the rest of the app as posted
 * events rather than return values, and every network subscription is added to
 * UserService.disposables. Hidden moment and comment ids live in the user cache as backtick-joined
 * strings that the getters split back apart.
 */
package com.ixbeno.utils

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import com.adgvcxz.addTo
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItems
import com.torririx.base.util.ShowFailedToast
import com.torririx.base.util.ex.catchError
import com.torririx.base.util.ex.string
import com.torririx.base.util.ex.post
import com.sudy.dating.R
import com.ixbeno.UserService
import com.ixbeno.content.request.DeleteComment
import com.ixbeno.content.request.DeleteMoment
import com.ixbeno.content.request.LikeMoments
import com.ixbeno.dialog.SendMomentDialog
import com.ixbeno.dialog.UnlockFeatureDialog
import com.ixbeno.parameters
import com.ixbeno.items.moments.ItemMomentsCommentModel
import com.ixbeno.items.moments.ItemMomentsModel
import com.ixbeno.network.request.account.BlockUserRequest
import com.ixbeno.network.request.account.DevicePrivilegeRequest
import com.ixbeno.network.request.moments.SubmitCommentRequest
import com.ixbeno.ui.report.ReportActivity
import com.ixbeno.utils.extensions.isExcludedId
import com.ixbeno.utils.extensions.showLoading
import com.ixbeno.utils.extensions.startVipActivity
import com.ixbeno.utils.pay.PayNavigator
import com.ixbeno.utils.pay.PayRoute
import kotlin.math.ceil
import kotlin.math.max
import timber.log.Timber

object MomentsHelper {

    /**
     * Returns true only when no ban is active and the user is certified and passes the
     * limited-mode test. Feedback is shown only when snackBar is set, so callers can also use it
     * as a silent check.
     */
    private fun canComment(context: Activity, limited: String, snackBar: Boolean, postUserId: String, commentUserId: String, router: PayRoute?): Boolean {
        val stateInfo = UserService.stateInfo
        if (stateInfo != null) {
            // The larger of the account and device ban values wins, so either one alone blocks
            // commenting.
            val momentsForbidden = max(stateInfo.momentsForbidden(), DevicePrivilegeRequest.getMomentsForbidden())
            if (momentsForbidden > 0) {
                if (snackBar) {
                    // Dividing by 86400 turns the value into days, rounded up, with a floor of
                    // one. For example, 90000 gives 1.04, shown as 2 days; 3600 gives 0.04, shown
                    // as 1 day.
                    val day = ceil(max(momentsForbidden / 86400.0, 1.0))
                    val message = String.format(R.string.privilege_moment.string, day.toInt())
                    ShowFailedToast(message).post()
                }
                return false
            }
        } else {
            // Without state info, only the device ban can block.
            val momentsForbidden = DevicePrivilegeRequest.getMomentsForbidden()
            if (momentsForbidden > 0) {
                if (snackBar) {
                    val day = ceil(max(momentsForbidden / 86400.0, 1.0))
                    val message = String.format(R.string.privilege_moment.string, day.toInt())
                    ShowFailedToast(message).post()
                }
                return false
            }
        }

        // Uncertified users never pass. Certified users pass if they are VIP or verified or the
        // restriction flag is not "1"; otherwise they pass only on their own moment or when the
        // target user is themselves.
        if (UserService.isCertified()) {
            if (UserService.isVip || UserService.isVerified() || limited != "1") {
                return true
            }

            if (postUserId == UserService.user?.user_id) {
                return true
            }

            if (commentUserId == UserService.user?.user_id) {
                return true
            }
        }

        if (snackBar) {
            // Tracing the earlier returns, this branch catches certified users blocked only by the
            // limited flag. The next branch is reached only by uncertified non-VIP users, and the
            // last only by uncertified VIP users.
            if (UserService.isCertified() && limited == "1" && !UserService.isVip && !UserService.isVerified()) {
                UnlockFeatureDialog(context, true, payInfo = router).show()
            } else if (!UserService.isVip) {
                // The pay route is navigated before the dialog appears, not when the user taps
                // upgrade.
                if (router != null) {
                    PayNavigator.navigate(router)
                }
                MaterialDialog(context).show {
                    title(R.string.upgrade)
                    message(R.string.upgrade_to_sudy_premium_to_get_approved_immediately)
                    positiveButton(R.string.upgrade) {
                        context.startVipActivity()
                    }
                    negativeButton(R.string.cancel)
                }
            } else {
                ShowFailedToast(R.string.after_passing_the_profile_review_you_can_comment_on_answers.string).post()
            }
        }

        return false
    }

    /**
     * Chooses the restriction flag by whether the user isDaddy and invokes action only when
     * canComment allows it. With the default snackBar false, a denied check does nothing visible.
     */
    fun guardComment(
        context: Activity,
        momentsUserId: String,
        toUserId: String,
        router: PayRoute?,
        snackBar: Boolean = false,
        action: () -> Unit
    ) {
        Timber.d("route " + router)
        if (canComment(
                context,
                if (UserService.user?.isDaddy() == true) {
                    parameters.moments_comment_restricted_d
                } else {
                    parameters.moments_comment_restricted_b
                },
                snackBar,
                momentsUserId,
                toUserId,
                router,
            )
        ) {
            action.invoke()
        }
    }

    // Hidden ids are kept as one backtick-separated string
    private fun saveHiddenComment(item: ItemMomentsModel, itemComment: ItemMomentsCommentModel) {
        // If the stored string is empty, the first id is written alone so the list gets no leading
        // separator; later ids are appended after a backtick.
        val hiddenStrings = UserService.userCache?.getString("HideMomentsComment", "")
        val hiddenString = if (hiddenStrings?.isEmpty() == true) {
            "${itemComment.commentId}"
        } else {
            "${hiddenStrings}`${itemComment.commentId}"
        }
        val editor = UserService.userCache?.edit()
        editor?.putString("HideMomentsComment", hiddenString)
        editor?.apply()
        // Posts false here, whereas a server-side delete in clickItemComment posts true, so
        // listeners can tell a local hide from a real deletion.
        CommentDeleted(item, itemComment, false).post()
    }

    /**
     * Same storage scheme as hidden comments, but under the HideMoments key.
     */
    private fun saveHiddenMoment(item: ItemMomentsModel) {
        val hiddenStrings = UserService.userCache?.getString("HideMoments", "")
        val hiddenString = if (hiddenStrings?.isEmpty() == true) {
            "${item.id}"
        } else {
            "${hiddenStrings}`${item.id}"
        }
        val editor = UserService.userCache?.edit()
        editor?.putString("HideMoments", hiddenString)
        editor?.apply()
        // Posts the same event that clickMore posts after a successful server delete.
        MomentsDeleted(item).post()
    }

    /**
     * Runs action for the user's own moment or for any certified user. Uncertified non-VIP users
     * get the pay route and an upgrade dialog; uncertified VIP users get a toast.
     */
    fun checkLike(context: Context, userId: String, route: PayRoute, action: () -> Unit) {
        if (userId == UserService.user?.user_id) {
            action.invoke()
            return
        }

        if (UserService.isCertified()) {
            action.invoke()
        } else if (!UserService.isVip) {
            PayNavigator.navigate(route)
            MaterialDialog(context).show {
                title(R.string.upgrade)
                message(R.string.upgrade_to_sudy_premium_to_get_approved_immediately)
                positiveButton(R.string.upgrade) {
                    // The VIP screen opens only when the context is an Activity; otherwise the
                    // upgrade button just closes the dialog.
                    if (context is Activity) {
                        context.startVipActivity()
                    }
                }
                negativeButton(R.string.cancel)
            }
        } else {
            ShowFailedToast(R.string.after_passing_the_profile_review_moment.string).post()
        }
    }

    /**
     * The comment's owner is offered deletion. Everyone else gets a two-item list, where index 0
     * is reply and index 1 is hide.
     */
    fun clickItemComment(context: Activity, model: ItemMomentsModel, comment: ItemMomentsCommentModel, position: Int, anchor: ViewGroup, route: PayRoute?) {
        if (UserService.user?.user_id == comment.userId) {
            MaterialDialog(context).show {
                title(R.string.delete)
                message(R.string.sure_to_delete)

                positiveButton {
                    // The event is posted only after the request emits, so a failed request leaves
                    // the comment in place.
                    DeleteComment(model.id, comment.commentId).request()
                        .catchError(true)
                        .showLoading(200)
                        .doOnNext {
                            CommentDeleted(model, comment, true).post()
                        }
                        .subscribe()
                        .addTo(UserService.disposables)
                }
            }
        } else {
            MaterialDialog(context).show {
                listItems(
                    null,
                    listOf(
                        R.string.reply.string, R.string.hide_this_comment.string,
                    )
                ) { _, index, _ ->
                    if (index == 0) {
                        // Replying goes through the same comment gate with feedback on, using the
                        // moment owner and the comment author as the ids to compare.
                        guardComment(
                            context,
                            model.userId,
                            comment.userId,
                            route,
                            true,
                        ) {
                            // Uses the comment's index in model.comments as a child index in
                            // anchor, which relies on both being in the same order. An index
                            // outside anchor's children leaves top at 0.
                            val childPosition = model.comments.indexOf(comment)
                            var top = 0
                            if (childPosition >= 0 && childPosition < anchor.childCount) {
                                top = anchor.getChildAt(childPosition).bottom
                            }
                            // The vertical offset is anchor.top plus the matching child's bottom.
                            // For example, 400 plus 120 gives 520; with no matching child it is
                            // 400.
                            ClickItemMomentsCommentModel(
                                model,
                                comment,
                                position,
                                anchor.top.plus(top)
                            ).post()
                        }
                    } else {
                        saveHiddenComment(model, comment)
                    }
                }
            }
        }
    }


    /**
     * The owner gets a delete confirmation, excluded ids get report only, and all other users get
     * hide, block and report.
     */
    fun clickMore(context: Context, model: ItemMomentsModel) {
        if (UserService.user?.user_id == model.userId) {
            MaterialDialog(context).show {
                title(R.string.delete)
                message(R.string.sure_to_delete)

                positiveButton {
                    DeleteMoment(model.id).request()
                        .catchError(true)
                        .showLoading(200)
                        .doOnNext {
                            MomentsDeleted(model).post()
                        }
                        .subscribe()
                        .addTo(UserService.disposables)
                }
            }
        } else if (model.userId.isExcludedId()) {
            MaterialDialog(context).show {
                listItems(
                    null,
                    listOf(
                        R.string.report.string
                    )
                ) { _, index, _ ->
                    ReportActivity.Launcher.start(context, "moment", model.userId, model.id)
                }
            }
        } else {
            MaterialDialog(context).show {
                listItems(
                    null,
                    listOf(
                        R.string.hide_this_post.string,
                        R.string.block.string,
                        R.string.report.string
                    )
                ) { _, index, _ ->
                    if (index == 0) {
                        saveHiddenMoment(model)
                    } else if (index == 1) {
                        MaterialDialog(context).show {
                            title(text = context.getString(R.string.block_user, model.username))
                            message(
                                text = R.string.block_user_content_1.string + R.string.block_user_content_2.string
                            )
                            positiveButton(R.string.yes) {
                                // No event is posted after blocking; the request's loading and
                                // error handling are its only visible effects.
                                BlockUserRequest(model.userId).request()
                                    .catchError(true)
                                    .showLoading(100)
                                    .subscribe()
                                    .addTo(UserService.disposables)
                            }
                            negativeButton(R.string.cancel)
                        }
                    } else if (index == 2) {
                        ReportActivity.Launcher.start(context, "moment", model.userId, model.id)
                    }
                }
            }
        }
    }

    /**
     * Sends the comment only if the gate passes, with feedback shown when it does not; nothing is
     * posted after success.
     */
    fun comment(context: Activity, momentsId: String, momentsUserId: String, toUserId: String, content: String, router: PayRoute?) {
        guardComment(context, momentsUserId, toUserId, router, true) {
            SubmitCommentRequest(momentsId, content, toUserId).request()
                .catchError(true)
                .showLoading()
                .subscribe()
                .addTo(UserService.disposables)
        }
    }

    fun getHiddenMoments(): List<String> {
        // Splitting an empty stored string yields a list holding one empty string. An empty list
        // comes back only when the user cache is null.
        return (UserService.userCache?.getString("HideMoments", "")?.split("`") ?: emptyList())
    }

    fun getHiddenComments(): List<String> {
        return (UserService.userCache?.getString("HideMomentsComment", "")?.split("`") ?: emptyList())
    }

    fun like(context: Context, model: ItemMomentsModel, route: PayRoute) {
        // Does nothing for a moment that is already liked; there is no unlike path here.
        if (!model.isLike) {
            checkLike(context, model.userId, route) {
                LikeMoments(model.id).request()
                    .catchError(true)
                    .showLoading()
                    .doOnNext {
                        MomentsLiked(model).post()
                    }
                    .subscribe()
                    .addTo(UserService.disposables)
            }
        }
    }

    fun postMoments(activity: Activity, router: PayRoute? = null): Boolean {
        // The interval comes from parameters as text and is read as seconds. If it does not parse
        // as an integer, it falls back to 300, giving a 300000 ms wait.
        val interval = (if (UserService.isTypeD()) parameters.moments_post_interval_daddy else parameters.moments_post_interval_baby).toIntOrNull() ?: 300
        // With no recorded send time this is 0, so the interval check passes.
        val lastSend = UserService.userCache?.getLong("lastMomentsSendTime") ?: 0L
        if (System.currentTimeMillis() - lastSend < (interval * 1000)) {
            val message = R.string.post_this_moment_five_minutes_after_the_last_one.string
            ShowFailedToast(message).post()
            return false
        }
        val stateInfo = UserService.stateInfo
        if (stateInfo != null) {
            val momentsForbidden = max(stateInfo.momentsForbidden(), DevicePrivilegeRequest.getMomentsForbidden())
            if (momentsForbidden > 0) {
                val day = ceil(max(momentsForbidden / 86400.0, 1.0))
                val message = String.format(R.string.privilege_moment.string, day.toInt())
                ShowFailedToast(message).post()
                return false
            }
        } else {
            val momentsForbidden = DevicePrivilegeRequest.getMomentsForbidden()
            if (momentsForbidden > 0) {
                val day = ceil(max(momentsForbidden / 86400.0, 1.0))
                val message = String.format(R.string.privilege_moment.string, day.toInt())
                ShowFailedToast(message).post()
                return false
            }
        }

        // A missing count is treated as 0, leaving verification or VIP as the only ways through.
        val canSendMomentNumber = UserService.stateInfo?.can_send_moment_number?.toInt() ?: 0
        // Returns true only for certified users who are verified, VIP or still have posts left.
        // Every other path shows feedback and returns false.
        return if (UserService.isCertified() && (UserService.isVerified() || UserService.isVip || canSendMomentNumber > 0)) {
            true
        } else {
            if (UserService.isCertified()) {
                // Certified users who lack all three get SendMomentDialog, which receives the pay
                // route.
                SendMomentDialog(activity, router).show()
            } else {
                if (UserService.isVip) {
                    val message = R.string.after_passing_the_profile_review_moment.string
                    ShowFailedToast(message).post()
                } else {
                    if (router != null) {
                        PayNavigator.navigate(router)
                    }
                    MaterialDialog(activity).show {
                        title(R.string.upgrade)
                        message(R.string.upgrade_to_sudy_premium_to_get_approved_immediately)
                        positiveButton(R.string.upgrade) {
                            activity.startVipActivity()
                        }
                        negativeButton(R.string.cancel)
                    }
                }
            }
            false
        }
    }
}
