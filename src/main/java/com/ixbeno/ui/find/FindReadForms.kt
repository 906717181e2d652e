package com.ixbeno.ui.find

import com.torririx.base.util.ex.toObservable
import io.reactivex.Observable

/** The Rx helpers under the object name the filter's list calls them by. */
internal object RxExtensions {
    fun <T> toObservable(value: T): Observable<T> = value.toObservable()
}
