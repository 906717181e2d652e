/*
 * Buys a coin-mall item and, on success, updates the local coin and goods counts, then posts
 * toast, refresh and pay-route events. The base request's stream shows a loading indicator first.
 * A doOnNext then applies the new counts by goods type, and catchError posts a failure toast. A
 * second doOnNext runs the success side effects, so the counters are already updated when the
 * success events fire.
 */
package com.ixbeno.network.request

import com.sudy.dating.R
import com.torririx.base.util.ShowFailedToast
import com.torririx.base.util.ShowSuccessToast
import com.torririx.base.util.ex.catchError
import com.torririx.base.util.ex.post
import com.torririx.base.util.ex.string
import com.ixbeno.UserService
import com.ixbeno.content.request.BuyCoinMallItem
import com.ixbeno.content.response.GoodCountAndCoin
import com.ixbeno.network.base.BaseRequest
import com.ixbeno.utils.ConsumeManager
import com.ixbeno.utils.CoinManager
import com.ixbeno.utils.EmptySingleton
import com.ixbeno.utils.enums.Levels
import com.ixbeno.utils.extensions.showLoading
import com.ixbeno.utils.pay.PayAction
import com.ixbeno.utils.pay.PayRoute
import io.reactivex.Observable
import com.torririx.base.util.ex.RxBusUtils

class BuyCoinMallItemRequest(goodId: String, private val type: String) : BaseRequest<GoodCountAndCoin>(BuyCoinMallItem(goodId)) {
    private val errorLevel = Levels.three

    override val error: Int get() = errorLevel

    override fun request(): Observable<GoodCountAndCoin> {

        // goods type: "1" text messages, "2" video chat minutes, "3" super likes
        return super.request().showLoading().doOnNext {
            CoinManager.updateCoin(it.coins_count)
            when (type) {
                "3" -> {
                    UserService.setSuperLikeCount(it.goods_count)
                }
                "1" -> {
                    // A goods_count that is not a number resets the text quota to 0, so "abc"
                    // gives 0 rather than an exception.
                    ConsumeManager.resetTextConsume((it.goods_count.toIntOrNull() ?: 0), false)
                }
                "2" -> {
                    ConsumeManager.resetVideoConsume((it.goods_count.toIntOrNull() ?: 0), false)
                }
            }
        }.catchError {
            post(ShowFailedToast(R.string.purchase_failed.string))
        }.doOnNext {
            post(ShowSuccessToast(R.string.buy_super_like_success.string))
            if (type == "1") {
                post(EmptySingleton)
            }
            // Any type other than "1", "2" or "3" maps to null, and then no pay route runs.
            val route: PayAction? = when (type) {
                "1" -> {
                    PayRoute.MallTextmassage
                }
                "3" -> {
                    PayRoute.MallSuperlike
                }
                "2" -> {
                    PayRoute.MallVideochat
                }
                else -> {
                    null
                }
            }
            route?.pay()
        }
    }
}
