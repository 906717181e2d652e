/*
 * RxJava mapping function that ignores its input and switches to CoinManager's coin-count fetch,
 * which suits flatMap-style chains.
 */
package com.ixbeno.ui.common

import com.ixbeno.content.response.CoinNumber
import com.ixbeno.utils.CoinManager
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

object CoinNumberLoader : Function<Any, ObservableSource<CoinNumber>> {
    override fun apply(o: Any): ObservableSource<CoinNumber> {
        return CoinManager.fetchCoinNumber()
    }
}
