package com.ixbeno.ui.find.hot

import com.torririx.base.util.ex.toObservable
import io.reactivex.Observable

/** A single-item Observable of this value, typed as T. */
internal fun <T> T.just(): Observable<T> = toObservable()
