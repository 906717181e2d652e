package com.ixbeno.dialog

import android.content.Context
import androidx.annotation.StringRes
import com.adgvcxz.addTo
import com.afollestad.materialdialogs.MaterialDialog
import com.sudy.dating.R
import com.ixbeno.UserService
import com.ixbeno.network.request.account.ViewSecretInfoRequest
import com.ixbeno.utils.pay.PayRoute

/**
 * The super-like result: its animation plays and [onClose] runs when it ends.
 */
fun startResultActivity(context: Context, onClose: () -> Unit) = context.showSuperLikeAnimation(onClose)

fun showTipDialog(context: Context, @StringRes titleRes: Int) = context.showTipDialog(titleRes)

fun showMeetupTypeDialog(context: Context, selectedType: List<String>, onSelected: (type: String) -> Unit) =
        context.showMeetupTypeDialog(selectedType, onSelected)

fun checkAuthorization(context: Context, function: (() -> Unit)?) = context.checkAuthorization(function)

/**
 * A VIP with no free private views left may send 50 sugars (coins) to see this user's private
 * pictures and video; the request handles a short balance.
 */
fun Context.showSugar50Dialog(userId: String, video: String, coinRoute: PayRoute) {
    MaterialDialog(this).show {
        title(R.string.view_private_video_and_pics)
        message(R.string.send_sugars_to_view_secret)
        positiveButton(R.string.send_50_sugars) {
            ViewSecretInfoRequest(this@showSugar50Dialog, userId, video, true, coinRoute).request()
                    .subscribe().addTo(UserService.disposables)
        }
        negativeButton(android.R.string.cancel)
    }
}
