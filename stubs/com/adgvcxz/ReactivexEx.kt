// Stand-in for the com.adgvcxz MVVM library (not served by any registry here): its Rx helpers.
// Written from the project's calls.
package com.adgvcxz

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.Subject

/** Keeps this subscription in [disposables], so disposing them ends it. */
fun Disposable.addTo(disposables: CompositeDisposable): Disposable {
    disposables.add(this)
    return this
}

fun List<Disposable>.addTo(disposables: CompositeDisposable): List<Disposable> {
    disposables.addAll(*toTypedArray())
    return this
}

/** Sends every item of this stream into [subject] (for example a view model's action). */
fun <T> Observable<out T>.bindTo(subject: Subject<in T>): Disposable =
        subscribe({ subject.onNext(it) }, { it.printStackTrace() })
