/*
 * Keeps the coin count as a string and posts each change as a CoinChanged, whether the count is
 * fetched from the server or set directly.
 */
package com.ixbeno.utils

import com.torririx.base.util.ex.RxBusUtils
import com.torririx.base.util.ex.catchError
import com.ixbeno.content.response.CoinNumber
import com.ixbeno.network.request.account.CoinNumberRequest
import io.reactivex.functions.Consumer
import io.reactivex.Observable

/**
 * 查看该用户金币数量或者更新该用户金币操作
 */
object CoinManager {

    /**
     * Starts from the cached count, or "0" when nothing is cached.
     */
    var currentCoin = CoinNumberRequest().readFromCache()?.coins_count ?: "0"
        private set

    fun fetchCoinNumber(): Observable<CoinNumber> = CoinNumberRequest().request().catchError().doOnNext(CoinUpdater)

    fun updateCoin(coin: String) {
        // Posts the difference, not the total: going from "120" to "100" gives "-20", and text
        // that is not an integer counts as 0.
        val changed = CoinChanged(((coin.toIntOrNull() ?: 0) - (currentCoin.toIntOrNull() ?: 0)).toString())
        currentCoin = coin
        RxBusUtils.post(changed)
    }

    /**
     * Runs the same update for each result that fetchCoinNumber emits.
     */
    private object CoinUpdater : Consumer<CoinNumber> {

        override fun accept(t: CoinNumber) {
            val changed = CoinChanged(((t.coins_count.toIntOrNull() ?: 0) - (currentCoin.toIntOrNull() ?: 0)).toString())
            currentCoin = t.coins_count
            RxBusUtils.post(changed)
        }

    }

}
