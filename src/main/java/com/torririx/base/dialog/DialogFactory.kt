/*
 * Builds MaterialDialog instances, and wraps a two-button dialog as an Observable of the button
 * pressed.
 */
package com.torririx.base.dialog

import android.content.Context
import com.afollestad.materialdialogs.MaterialDialog
import com.torririx.base.StringIds
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe

fun createBaseDialog(context: Context): MaterialDialog {
    return MaterialDialog(context)
}

fun createPositiveNegativeDialog(context: Context, title: String, content: String, positiveTextId: Int = StringIds.stringAltId, negativeTextId: Int = StringIds.stringId): Observable<DialogAction> {
    // Each subscriber gets its own dialog, built and shown on subscribe; a button tap emits that
    // button's action and dismissal completes the stream.
    return Observable.create(ObservableOnSubscribe<DialogAction> {
        createBaseDialog(context)
            .apply {
                title(text = title)
                message(text = content)
                positiveButton(positiveTextId) { _ -> it.onNext(DialogAction.POSITIVE) }
                negativeButton(negativeTextId) { _ -> it.onNext(DialogAction.NEGATIVE) }
                setOnDismissListener { _ -> it.onComplete() }
            }.show()
    })
}
