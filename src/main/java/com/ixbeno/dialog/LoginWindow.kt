/*
 * Builds a bottom-sheet login form whose confirm taps become a stream of EmailLogin values.
 * Everything is wired during construction: input length gates the confirm button, the eye icon
 * toggles password visibility, and the close and register links dismiss the sheet or navigate
 * away. showAction shows the sheet and hands out each login paired with the dialog, so the caller
 * can close it. All Rx subscriptions share one CompositeDisposable, which is disposed when the
 * dialog is dismissed.
 */
package com.ixbeno.dialog

import android.app.Dialog
import android.content.Intent
import android.text.InputType
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.adgvcxz.addTo
import com.afollestad.materialdialogs.LayoutMode
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.bottomsheets.BottomSheet
import com.afollestad.materialdialogs.callbacks.onDismiss
import com.afollestad.materialdialogs.customview.customView
import com.jakewharton.rxbinding3.view.clicks
import com.jakewharton.rxbinding3.widget.textChanges
import com.sudy.dating.R
import com.ixbeno.ViewIds
import com.ixbeno.ui.register.InputEmailActivity
import com.ixbeno.utils.EmailLogin
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import com.afollestad.materialdialogs.callbacks.onDismiss

class LoginWindow(activity: AppCompatActivity) {

    val dialog = MaterialDialog(activity, BottomSheet(LayoutMode.WRAP_CONTENT)).apply {
        val disposables = CompositeDisposable()

        customView(R.layout.pop_login, noVerticalPadding = true, dialogWrapContent = true)

        val root = view

        val confirm = root.findViewById<TextView>(ViewIds.next)
        confirm.isEnabled = false

        // action is declared after dialog, but it is only read inside this click handler, which
        // runs after construction has finished.
        confirm.clicks().doOnNext {
            action.onNext(
                EmailLogin(
                    root.findViewById<EditText>(ViewIds.email).text.toString(),
                    root.findViewById<EditText>(ViewIds.password).text.toString()
                )
            )
        }.subscribe().addTo(disposables)

        val account = root.findViewById<EditText>(ViewIds.email)
        val accountObservable = account.textChanges()

        val password = root.findViewById<EditText>(ViewIds.password)
        val passwordObservable = password.textChanges()

        // Login is only possible with an email of 5+ chars and a password of 6 to 25 chars
        Observable.merge(accountObservable, passwordObservable)
            .subscribe {
                val accountContent = account.text.toString()
                val passwordContent = password.text.toString()
                confirm.isEnabled =
                    accountContent.length >= 5 && passwordContent.length >= 6 && passwordContent.length <= 25
            }
            .addTo(disposables)

        root.findViewById<TextView>(ViewIds.register).setOnClickListener {
            val intent = Intent(activity, InputEmailActivity::class.java)
            activity.startActivity(intent)
        }

        root.findViewById<ImageView>(ViewIds.close).setOnClickListener {
            dismiss()
        }

        val eye = root.findViewById<ImageView>(ViewIds.eye)
        eye.clicks().subscribe {
            // This is the hidden-password input type; the class and variation flags share no bits,
            // so xor gives the same value as or.
            val pbr = InputType.TYPE_TEXT_VARIATION_PASSWORD xor InputType.TYPE_CLASS_TEXT
            if (password.inputType == pbr) {
                eye.setImageResource(R.mipmap.ic_welcome_login_eyes_display)
                password.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                // Resetting the input type can move the cursor, so it is put back at the end of
                // the text.
                password.setSelection(password.text.length)
            } else {
                eye.setImageResource(R.mipmap.ic_welcome_login_eyes_hide)
                password.inputType = pbr
                password.setSelection(password.text.length)
            }
        }.addTo(disposables)

        onDismiss {
            disposables.dispose()
        }

    }


    /**
     * Serialized so that concurrent emissions reach subscribers one at a time; as a
     * PublishSubject, it only delivers taps made after a subscriber joins.
     */
    private val action: Subject<EmailLogin> = PublishSubject.create<EmailLogin>().toSerialized()

    fun showAction(): Observable<Pair<EmailLogin, Dialog>> {
        dialog.show()
        return action.map { it to dialog }
    }

}
