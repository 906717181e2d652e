/*
 * Shows a custom dialog that asks the user to confirm spending coins and shows their current
 * balance. show() returns a serialized PublishSubject that reports the choice. Cancel and buy
 * clicks emit NEGATIVE or POSITIVE, complete the subject and dismiss the dialog. Any dismissal
 * completes the subject and disposes the click, CoinChanged and fetch subscriptions. The balance
 * label is rewritten on every CoinChanged event.
 */
package com.ixbeno.dialog

import android.content.Context
import android.widget.TextView
import com.adgvcxz.addTo
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.callbacks.onDismiss
import com.afollestad.materialdialogs.customview.customView
import com.torririx.base.dialog.DialogAction
import com.torririx.base.util.ex.string
import com.torririx.base.util.ex.toObservable
import com.jakewharton.rxbinding3.view.clicks
import com.sudy.dating.R
import com.ixbeno.utils.CoinManager
import com.ixbeno.utils.CoinChanged
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

class FeatureDialog(
        private val context: Context,
        title: String,
        spend: String
) {
    private val disposables = CompositeDisposable()
    /**
     * toSerialized keeps the calls from click handlers and onDismiss from overlapping; as a
     * PublishSubject it gives each subscriber only the events after it subscribed.
     */
    private val action: Subject<DialogAction> = PublishSubject.create<DialogAction>().toSerialized()

    private val dialog = MaterialDialog(context).also {
        it.customView(R.layout.dialog_feature)
        it.onDismiss { _ ->
            action.onComplete()
            // Disposing here also cancels any coin fetch started by show(), since that fetch is
            // added to the same container.
            disposables.dispose()
        }
        it.findViewById<TextView>(R.id.title).text = title
        it.findViewById<TextView>(R.id.spend).text = spend
        // A null balance gives an empty number before the label; for example, a balance of "12"
        // shows "12" followed by a space and the coins string.
        it.findViewById<TextView>(R.id.accountCoins).text = "${CoinManager.currentCoin ?: ""} ${R.string.coins.string}"

        val cancel = it.findViewById<TextView>(R.id.cancel)
        cancel.clicks().subscribe { _ ->
            action.onNext(DialogAction.NEGATIVE)
            // Completing before dismiss means the later onComplete in onDismiss hits an already
            // terminated subject.
            action.onComplete()
            it.dismiss()
        }.addTo(disposables)

        val buy = it.findViewById<TextView>(R.id.buy)
        buy.clicks().subscribe { _ ->
            action.onNext(DialogAction.POSITIVE)
            action.onComplete()
            it.dismiss()
        }.addTo(disposables)
        CoinChanged::class.java.toObservable().subscribe { _ ->
            val text = it.findViewById<TextView>(R.id.accountCoins)
            text.text = (CoinManager.currentCoin ?: "") + " " + R.string.coins.string
        }.addTo(disposables)
    }

    fun show(): Observable<DialogAction> {
        dialog.show()
        // The fetch runs only when the balance is exactly the string "0", not when it is null.
        if (CoinManager.currentCoin == "0") {
            CoinManager.fetchCoinNumber().subscribe().addTo(disposables)
        }
        return action
    }
}
