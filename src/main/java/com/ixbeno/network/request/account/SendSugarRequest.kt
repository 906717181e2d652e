/*
 * Sends a sugar from one user to another and handles failures itself. Error code "50039" opens the
 * coin screen. Any other error, including ones that are not ApiThrowable, posts a failure toast.
 * These side effects run in doOnError, before the error reaches catchError(true).
 */
package com.ixbeno.network.request.account

import android.content.Context
import com.torririx.base.util.ShowFailedToast
import com.torririx.base.util.ex.catchError
import com.torririx.base.util.ex.post
import com.ixbeno.content.request.SendSugar
import com.ixbeno.content.response.SendSugarResult
import com.ixbeno.network.ApiThrowable
import com.ixbeno.network.base.BaseRequest
import com.ixbeno.ui.coin.CoinActivity
import com.ixbeno.utils.enums.Levels
import com.ixbeno.utils.extensions.describeError
import io.reactivex.Observable
import org.jetbrains.anko.startActivity

class SendSugarRequest(
    userId: String,
    sugarId: String,
    private val context: Context
): BaseRequest<SendSugarResult>(SendSugar(userId, sugarId)) {

    override val error = Levels.three

    override fun request(): Observable<SendSugarResult> {
        return super.request()
            .doOnError {
                // 50039: more coins are needed
                if (it is ApiThrowable && it.code == "50039") {
                    // Takes the place of the toast for this code, so the user sees the coin screen
                    // and no error message.
                    context.startActivity<CoinActivity>()
                } else {
                    ShowFailedToast(it.describeError()).post()
                }
            }
            .catchError(true)
    }
}
