/*
 * Reveals another user's contact info and handles failures inside the stream. On error it opens
 * the coin screen for code "50039" or posts a toast otherwise. The error is then replaced by an
 * empty stream. On success it posts a SugarAdded event, decrements the remaining contact views
 * and, if requested, posts a ProfileShowAnim event.
 */
package com.ixbeno.network.request.account

import android.content.Context
import com.torririx.base.util.ShowFailedToast
import com.torririx.base.util.ex.post
import com.ixbeno.UserService
import com.ixbeno.content.BaseContent
import com.ixbeno.content.request.GetContactInfo
import com.ixbeno.network.ApiThrowable
import com.ixbeno.network.base.BaseRequest
import com.ixbeno.ui.coin.CoinActivity
import com.ixbeno.utils.ProfileShowAnim
import com.ixbeno.utils.SugarAdded
import com.ixbeno.utils.enums.Levels
import com.ixbeno.utils.extensions.describeError
import io.reactivex.Observable

class ViewContactInfoRequest(
    private val context: Context,
    private val userId: String,
    private val showAnim: Boolean
): BaseRequest<BaseContent>(GetContactInfo(userId)) {

    override val error = Levels.three

    override fun request(): Observable<BaseContent> {
        return super.request()
            .doOnError {
                // 50039: more coins are needed to view the contact info
                if (it is ApiThrowable && it.code == "50039") {
                    // Errors other than ApiThrowable always go to the toast branch.
                    CoinActivity.startWithoutOrder(context)
                } else {
                    ShowFailedToast(it.describeError()).post()
                }
            }
            .onErrorResumeNext(Observable.empty())
            .doOnNext {
                SugarAdded(userId, "6", 99).post()
                // Runs once per emitted value, so the count drops only after a successful
                // response.
                UserService.decrementContactViews()
                if (showAnim) {
                    ProfileShowAnim(99.toString()).post()
                }
            }
    }

}
