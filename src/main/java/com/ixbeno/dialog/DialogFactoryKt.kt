/*
 * Builds MaterialDialog prompts for the app. The authorization dialog's agree button sets the
 * isEnabled flag, initializes IMUtil and posts AuthorizationAccepted. When a user is signed in, it
 * also connects and loads unread counts first. checkAuthorization runs a callback only once that
 * flag is set. dialogP and dialogPN wrap a dialog in an Observable that emits a DialogAction for
 * each button click and completes when the dialog is dismissed.
 */
package com.ixbeno.dialog

import android.app.Activity
import android.content.Context
import androidx.annotation.StringRes
import com.adgvcxz.addTo
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.callbacks.onDismiss
import com.torririx.base.dialog.DialogAction
import com.torririx.base.util.ex.post
import com.sudy.dating.R
import com.ixbeno.UserService
import com.ixbeno.isEnabled
import com.ixbeno.utils.AuthorizationAccepted
import com.ixbeno.utils.UnreadCountManager
import com.ixbeno.utils.extensions.app
import com.ixbeno.utils.rong.IMUtil
import io.reactivex.Observable
import com.torririx.base.util.ex.RxBusUtils

fun Context.showAuthorizationDialog() {
    // Shows only from an Activity that currently has window focus; any other context, or an
    // unfocused activity, returns silently with no dialog.
    if (this !is Activity || !hasWindowFocus()) return
    baseDialog().apply {
        title(R.string.authorization)
        message(R.string.authorization_content)
        negativeButton(R.string.cancel)
        positiveButton(R.string.i_agree) {
            isEnabled = true
            IMUtil.init(app)
            // The connect and unread-count steps run only with a signed-in user; the connect
            // subscription is held in UserService.disposables.
            if (UserService.user != null) {
                IMUtil.connectIfLoggedIn().subscribe().addTo(UserService.disposables)
                UnreadCountManager.loadMessageCount()
            }
            RxBusUtils.post(AuthorizationAccepted)
        }
        show()
    }
}

fun Context.checkAuthorization(function: (() -> Unit)?) {
    if (isEnabled) {
        function?.invoke()
    } else {
        showAuthorizationDialog()
    }
}

fun Context.dialogP(
    @StringRes title: Int,
    content: String,
    @StringRes positive: Int = R.string.ok,
    dismiss: Boolean = true
) = Observable.create<DialogAction> {
    // Observable.create is cold, so each subscription builds and shows its own new dialog.
    val dialog = baseDialog()
    dialog.title(title)
    dialog.message(text = content)
    dialog.positiveButton(positive) { _ ->
        it.onNext(DialogAction.POSITIVE)
    }
    // With dismiss false, back press and outside touch cannot close the dialog, so it closes only
    // through its button.
    dialog.cancelable(dismiss)
    dialog.cancelOnTouchOutside(dismiss)
    dialog.onDismiss { _ ->
        it.onComplete()
    }
    dialog.show()
}

fun Context.dialogPN(
    @StringRes title: Int,
    @StringRes content: Int,
    @StringRes positive: Int = R.string.ok,
    @StringRes negative: Int = R.string.cancel
) = Observable.create<DialogAction> {
    val dialog = baseDialog()
    dialog.title(title)
    dialog.message(content)
    dialog.positiveButton(positive) { _ ->
        it.onNext(DialogAction.POSITIVE)
    }
    // onDismiss is chained onto the value negativeButton returns, which is this same dialog, so
    // completion still follows dismissal.
    dialog.negativeButton(negative) { _ ->
        it.onNext(DialogAction.NEGATIVE)
    }
            .onDismiss { _ ->
                it.onComplete()
            }
    dialog.show()
}

fun Context.baseDialog() = MaterialDialog(this)
