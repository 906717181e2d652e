/*
 * Asks the server to reveal a user's secret info and handles the UI around that call. Errors are
 * reported and then swallowed, so subscribers get either one success or an empty completion. A
 * coin shortage opens CoinActivity, and any other error shows a toast. On success it posts events,
 * decrements the secret view counter and refreshes the view permission. It may also play an
 * animation and a video.
 */
package com.ixbeno.network.request.account

import android.content.Context
import android.os.Handler
import com.torririx.base.util.ShowFailedToast
import com.torririx.base.util.ex.post
import com.ixbeno.UserService
import com.ixbeno.content.BaseContent
import com.ixbeno.content.request.ViewSecretInfo
import com.ixbeno.network.ApiThrowable
import com.ixbeno.network.base.BaseRequest
import com.ixbeno.network.request.UserDetailRequest
import com.ixbeno.ui.coin.CoinActivity
import com.ixbeno.ui.common.VideoPlayActivity
import com.ixbeno.utils.ProfileShowAnim
import com.ixbeno.utils.SugarAdded
import com.ixbeno.utils.ViewSecretChanged
import com.ixbeno.utils.enums.Levels
import com.ixbeno.utils.extensions.describeError
import com.ixbeno.utils.extensions.showLoading
import com.ixbeno.utils.pay.PayRoute
import com.ixbeno.utils.pay.PayNavigator
import io.reactivex.Observable

class ViewSecretInfoRequest(
    private val context: Context,
    private val userId: String,
    private val video: String,
    private val showAnim: Boolean,
    private val coinRoute: PayRoute
) : BaseRequest<BaseContent>(ViewSecretInfo(userId)) {

    override val error: Int = Levels.three

    override fun request(): Observable<BaseContent> =
        super.request()
            .showLoading(250)
            .doOnError {
                // "50039": not enough coins to view the secret info
                if (it is ApiThrowable && it.code == "50039") {
                    // The pay route is passed only when PayNavigator reports it is not already
                    // current; otherwise null is passed.
                    CoinActivity.startWithoutOrder(context,
                        coinRoute.takeUnless { PayNavigator.isCurrent(coinRoute) })
                } else {
                    ShowFailedToast(it.describeError()).post()
                }
            }
            .onErrorResumeNext(Observable.empty())
            .doOnNext {
                SugarAdded(userId, "6", 50).post()
                ViewSecretChanged(userId).post()
                UserService.decrementSecretViews()
                UserDetailRequest(userId).canViewSecret()
                if (showAnim) {
                    ProfileShowAnim("50").post()
                }
                if (video.isNotEmpty()) {
                    // Handler() uses the Looper of the thread running this callback. The player
                    // opens 1200 ms after the success event.
                    Handler().postDelayed({
                        VideoPlayActivity.start(context, video, "")
                    }, 1200)

                }
            }

}
