/*
 * Shows a NovipContactDialog for the given user and contacts, passing each argument straight
 * through. The constructor takes them in a different order, with type after ifNeedCoin and
 * showPayDiscount before disposable.
 */
package com.ixbeno.dialog

import android.content.Context
import com.ixbeno.content.response.ContactInfo
import com.ixbeno.utils.pay.PayRoute
import io.reactivex.disposables.CompositeDisposable

fun Context.showNoVipContactDialog(
        type: NoVipContactType,
        userId: String,
        contacts: List<ContactInfo>,
        ifNeedCoin: Boolean,
        disposable: CompositeDisposable,
        showPayDiscount: Boolean,
        payItem: PayRoute?,
        discountPayRoute: PayRoute?,
        hideSkip: Boolean) {
    NovipContactDialog(this, userId, contacts,
            ifNeedCoin, type, showPayDiscount, disposable, payItem, discountPayRoute, hideSkip).show()
}
