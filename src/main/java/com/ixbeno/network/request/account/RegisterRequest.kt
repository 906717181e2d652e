/*
 * Completes registration in three chained steps. It uploads the avatar from the saved registration
 * data, submits the base profile with the uploaded image, then logs in and loads the user's state.
 * The main screen opens in register mode only after the whole chain emits, and one loading
 * indicator covers it.
 */
package com.ixbeno.network.request.account

import android.content.Context
import com.torririx.base.util.ex.catchError
import com.ixbeno.UserService
import com.ixbeno.content.request.CompleteBaseInfo
import com.ixbeno.content.response.StateInfo
import com.ixbeno.content.response.Success
import com.ixbeno.content.response.User
import com.ixbeno.network.base.BaseRequest
import com.ixbeno.ui.MainActivity
import com.ixbeno.utils.UserProfileManager
import com.ixbeno.utils.extensions.showLoading
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

class RegisterRequest(private val context: Context) : BaseRequest<Success>(model = CompleteBaseInfo()) {

    /**
     * 第一步上传头像
     */
    private val avatarRequest = AvatarUploadRequest(UserProfileManager.registerData.avatar)

    override fun request(): Observable<Success> {
        // The avatar is taken from UserProfileManager.registerData when this request is
        // constructed, not when request() runs.
        return avatarRequest.request()
                // 第二步设置头像
                .flatMap {
                    (model as CompleteBaseInfo).apply {
                        // The upload result is written into the CompleteBaseInfo model before
                        // super.request() submits the base info.
                        avatar = it.image_url
                        avatar_id = it.image_id
                    }
                    super.request()
                }
                // 第三步登录
                .flatMap(SuccessToStateMapper)
                .map(SuccessMapper)
                .catchError(true)
                .showLoading()
                .doOnNext {
                    MainActivity.start(context, MainActivity.register)
                }
    }

    private object SuccessToStateMapper : Function<Success, ObservableSource<out StateInfo>> {
        override fun apply(it: Success): ObservableSource<out StateInfo> {
            return LoginFlow().login()
                    .flatMap(StateInfoMapper)
        }
    }

    private object StateInfoMapper : Function<User, ObservableSource<out StateInfo>> {
        override fun apply(it: User): ObservableSource<out StateInfo> {
            return UserService.requestStateInfo()
        }
    }

    private object SuccessMapper : Function<StateInfo, Success> {
        override fun apply(it: StateInfo): Success {
            // The StateInfo is discarded, so callers always get Success("1") once login and state
            // loading finish.
            return Success("1")
        }
    }

}
