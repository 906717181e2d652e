/*
 * Keeps a popularity score and refetches popularity data whenever any of six event streams fires.
 * Bursts collapse to their last event per 200 ms window, then wait 400 ms before requesting.
 * Example: events at 0, 50 and 150 ms give one request near 600 ms.
 */
package com.ixbeno.utils

import com.adgvcxz.addTo
import com.torririx.base.util.ex.catchError
import com.torririx.base.util.ex.toObservable
import com.ixbeno.network.request.popularity.PopularityRequest
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import java.util.concurrent.TimeUnit

object PopularityHolder {

    /**
     * A new PopularityRequest is built on every read, so the cache read and each list request use
     * separate instances.
     */
    val request get() = PopularityRequest()

    // Stores the given value plus 10
    var score: Int = 0
        set(value) {
            field = value + 10
        }

    fun observeUpdates(disposable: CompositeDisposable) {
        Observable.mergeArray(
            BecomeVip::class.java.toObservable(),
            UserUpdated::class.java.toObservable(),
            StateUpdated::class.java.toObservable(),
            PostMoments::class.java.toObservable(),
            MomentsDeleted::class.java.toObservable(),
            RefreshStory::class.java.toObservable()
        )
            .throttleLast(200, TimeUnit.MILLISECONDS)
            .delay(400, TimeUnit.MILLISECONDS)
            .flatMap { request.requestList(true).catchError() }
            .doOnSubscribe {
                // Runs once per subscription, not after each request. Example: complete entries
                // worth 5 and 7 plus one incomplete entry sum to 12, which the setter stores as
                // 22.
                score = request.readCache().filter { it.is_complete == "1" }
                    .map { it.popularity_value.toInt() }
                    .sum()
            }
            .subscribe()
            .addTo(disposable)
    }

}
