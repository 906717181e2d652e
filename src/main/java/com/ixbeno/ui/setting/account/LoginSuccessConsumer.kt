/*
 * Completes the forgot-password flow after the automatic login succeeds. It stores the returned
 * user and the new password, then opens registration info entry or the main screen depending on
 * UserService's certification check.
 */
package com.ixbeno.ui.setting.account

import android.content.Intent
import com.ixbeno.UserService
import com.ixbeno.content.response.User
import com.ixbeno.ui.MainActivity
import com.ixbeno.ui.register.RegisterInputInfoActivity
import io.reactivex.functions.Consumer

internal class LoginSuccessConsumer(private val password: String, private val activity: ResetPasswordActivity) : Consumer<User> {
    override fun accept(user: User) {
        UserService.setUser(user)
        UserService.saveSudyPassword(password)
        // Profile still incomplete: continue registration instead of opening the main screen
        if (UserService.needsCertification()) {
            activity.startActivity(Intent(activity, RegisterInputInfoActivity::class.java))
        } else {
            activity.startActivity(Intent(activity, MainActivity::class.java).apply {
                // CLEAR_TOP closes the activities above an existing MainActivity in the task
                // instead of stacking another one on top of them.
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            })
        }
    }
}
