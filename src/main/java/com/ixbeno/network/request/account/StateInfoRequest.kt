/*
 * Fetches the state info and posts a PlainSingleton event on each result. The request is retried
 * before catchError(false) handles a final failure.
 */
package com.ixbeno.network.request.account

import com.torririx.base.util.ex.catchError
import com.torririx.base.util.ex.post
import com.ixbeno.content.request.GetStateInfo
import com.ixbeno.content.response.StateInfo
import com.ixbeno.network.base.BaseRequest
import com.ixbeno.utils.PlainSingleton
import com.ixbeno.utils.enums.Levels
import io.reactivex.Observable
import io.reactivex.functions.Consumer

class StateInfoRequest: BaseRequest<StateInfo>(GetStateInfo()) {

    override val error = Levels.three

    override val cache = model.cache

    override fun request(): Observable<StateInfo> {
        // retry(3) resubscribes after up to three failures, so there are at most four attempts.
        // doOnNext comes after catchError, so the event is posted only for values that actually
        // arrive.
        return super.request().retry(3).catchError(false).doOnNext(StateInfoConsumer)
    }

    private object StateInfoConsumer: Consumer<StateInfo> {
        override fun accept(info: StateInfo) {
            PlainSingleton.post()
        }
    }

}
