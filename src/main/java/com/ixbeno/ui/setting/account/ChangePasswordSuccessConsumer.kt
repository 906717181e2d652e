/*
 * Handles a successful password change by posting a success toast on the bus, storing the new
 * password through UserService and closing the reset screen that sent the request.
 */
package com.ixbeno.ui.setting.account

import com.torririx.base.util.ShowSuccessToast
import com.torririx.base.util.ex.ResourceUtils
import com.torririx.base.util.ex.RxBusUtils
import com.sudy.dating.R
import com.ixbeno.UserService
import com.ixbeno.content.response.Success
import io.reactivex.functions.Consumer

internal class ChangePasswordSuccessConsumer(private val password: String, private val activity: ResetPasswordActivity) : Consumer<Success> {

    override fun accept(success: Success) {
        RxBusUtils.post(ShowSuccessToast(ResourceUtils.getString(R.string.success)))
        UserService.saveSudyPassword(password)
        activity.finish()
    }
}
