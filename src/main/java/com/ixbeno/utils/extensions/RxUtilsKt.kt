/*
 * Adds UI side effects to an Observable and turns a page of list results into RecyclerView
 * mutations. showLoading and showProgressDialog start an indicator when the stream is subscribed.
 * They stop it on the first item, on an error or on completion. paginate turns each page item into
 * view models through transform and puts a header in front on refresh. It emits one UpdateData,
 * and for a short page it also emits RemoveLoadingItem.
 */
package com.ixbeno.utils.extensions

import android.content.Context
import android.os.Handler
import com.adgvcxz.IModel
import com.adgvcxz.IMutation
import com.adgvcxz.recyclerviewmodel.LoadFailure
import com.adgvcxz.recyclerviewmodel.RecyclerItemViewModel
import com.adgvcxz.recyclerviewmodel.RemoveLoadingItem
import com.adgvcxz.recyclerviewmodel.UpdateData
import com.torririx.base.util.ShowFailedToast
import com.torririx.base.util.ShowLoading
import com.torririx.base.util.ex.catchError
import com.torririx.base.util.ex.toObservable
import com.torririx.base.util.ex.post
import com.torririx.base.util.ex.progressDialog
import io.reactivex.Observable
import io.reactivex.ObservableTransformer

fun <T> Observable<T>.showLoading(delay: Int = 0): Observable<T> {

    return compose(ObservableTransformer<T, T> {
        // compose applies the transformer once, so every subscription to the returned stream
        // shares this flag.
        var isComplete: Boolean = false
        it
                .doOnError {
                    isComplete = true
                    ShowLoading(false).post()
                }
                .doOnNext {
                    // Hides on the first item, so a stream that emits many items shows the
                    // indicator only until its first result.
                    isComplete = true
                    ShowLoading(false).post()
                }
                .doOnSubscribe {
                    if (delay == 0)
                        ShowLoading(true).post()
                    else
                        // Only show the loading indicator if the stream hasn't finished within the delay
                        Handler().postDelayed({
                            if (isComplete.not()) {
                                ShowLoading(true).post()
                            }
                        }, delay.toLong())

                }.doOnComplete {
                    isComplete = true
                    ShowLoading(false).post()
                }
    })
}

fun <T> Observable<T>.showProgressDialog(context: Context): Observable<T> {
    return compose(ObservableTransformer<T, T> {
        // Like the flag above, the dialog is created once and shared by every subscription.
        val dialog = context.progressDialog()
        it.doOnError {
            if (dialog.isShowing) dialog.dismiss()
        }.doOnNext {
            if (dialog.isShowing) dialog.dismiss()
        }.doOnSubscribe {
            dialog.show()
        }.doOnComplete {
            if (dialog.isShowing)
                dialog.dismiss()
        }
    })
}

fun <T> Observable<List<T>>.paginate(refresh: Boolean, header: () -> Observable<out RecyclerItemViewModel<out IModel>>, transform: (T) -> Observable<out RecyclerItemViewModel<out IModel>>, snackBar: Boolean, limit: Int): Observable<IMutation> =
        flatMap { list ->
            val methods = list.map {
                it.toObservable().flatMap { item ->
                    transform(item).catchError(false)
                }
            }
            // concat keeps the page order, and reduce folds it into one list, so items a, b, c
            // become [vmA, vmB, vmC].
            val data = Observable.concat(methods)
                    .reduce(emptyList<RecyclerItemViewModel<out IModel>>(), { t1, t2 -> t1 + t2 })
                    .toObservable()

            // The header goes into a one-element list so that it can be concatenated ahead of the
            // data list.
            val addHeader = (if (refresh)
                header()
            else
                Observable.empty<RecyclerItemViewModel<out IModel>>()).map {
                listOf(it)
            }

            // With limit 20 and 15 items, this emits UpdateData with the header and 15 view
            // models, then RemoveLoadingItem.
            Observable.concat(addHeader, data)
                    .reduce(emptyList<RecyclerItemViewModel<out IModel>>(), { t1, t2 -> t1 + t2 })
                    .toObservable().map { UpdateData(it) }
                    .run {
                        // A short page means there is nothing more to load
                        if (list.isEmpty() || list.size < limit) Observable.concat(this, RemoveLoadingItem.toObservable<IMutation>()) else this
                    }
        }.doOnError {
            it.printStackTrace()
            // After an error, a refresh ends without emitting anything, while a page load emits
            // LoadFailure instead.
            if (snackBar)
                ShowFailedToast(it.describeError())
                        .post()
        }.onErrorResumeNext(if (refresh)
            Observable.empty()
        else
            LoadFailure.toObservable<IMutation>())
