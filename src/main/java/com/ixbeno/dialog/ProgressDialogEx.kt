package com.ixbeno.dialog

import android.content.Context
import com.ixbeno.utils.extensions.showProgressDialog
import io.reactivex.Observable

/** The call form BabyMessageDialog uses: shows the progress dialog while [observable] runs. */
fun <T> showProgressDialog(observable: Observable<T>, context: Context): Observable<T> =
    observable.showProgressDialog(context)
