/*
 * Unlocks a visitor for coins. On each successful response, it posts an unlock event for the user,
 * posts a success toast and stores the returned coin balance through CoinManager.
 */
package com.ixbeno.network.request

import com.torririx.base.util.ShowSuccessToast
import com.torririx.base.util.ex.post
import com.torririx.base.util.ex.string
import com.sudy.dating.R
import com.ixbeno.content.request.UnlockVisitor
import com.ixbeno.content.response.CoinNumber
import com.ixbeno.network.base.BaseRequest
import com.ixbeno.utils.CoinManager
import io.reactivex.Observable

class UnlockVisitorRequest(val toUserId: String) : BaseRequest<CoinNumber>(UnlockVisitor(toUserId)) {

    override fun request(): Observable<CoinNumber> {
        return super.request().doOnNext {
            // The name is fully qualified because the imported request model also has the simple
            // name UnlockVisitor.
            com.ixbeno.utils.UnlockVisitor(toUserId).post()
            ShowSuccessToast(R.string.buy_super_like_success.string).post()
            CoinManager.updateCoin(it.coins_count)
        }
    }
}
