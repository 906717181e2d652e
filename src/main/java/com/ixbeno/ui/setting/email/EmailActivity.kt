/*
 * Shows whether the current user's email is verified and lets them send a verification email,
 * change the address or open the code screen. setView2 derives the badge, notice, verify button
 * and address from UserService; it runs once from initView and again on every ChangeEmail bus
 * event. The verify button sends a request, then runs a countdown that keeps it disabled until
 * done. All subscriptions go into disposables.
 */
package com.ixbeno.ui.setting.email

import android.graphics.PorterDuff
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.adgvcxz.addTo
import com.adgvcxz.toEvents
import com.torririx.base.util.ShowFailedToast
import com.torririx.base.util.ShowSuccessToast
import com.torririx.base.util.ex.ResourceUtils
import com.torririx.base.util.ex.RxBusUtils
import com.torririx.base.util.ex.addAction
import com.torririx.base.util.ex.catchError
import com.jakewharton.rxbinding3.view.clicks
import com.sudy.dating.R
import com.ixbeno.UserService
import com.ixbeno.ViewIds
import com.ixbeno.content.request.SendVerifyCode
import com.ixbeno.ui.base.BaseActivity
import com.ixbeno.ui.base.EmptyModel
import com.ixbeno.ui.base.ScreenViewModel
import com.ixbeno.utils.ChangeEmail
import com.ixbeno.utils.extensions.describeError
import com.ixbeno.utils.extensions.showLoading
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit
import org.jetbrains.anko.find
import org.jetbrains.anko.startActivity
import top.defaults.drawabletoolbox.DrawableBuilder

class EmailActivity : BaseActivity<ScreenViewModel, EmptyModel>() {
    override val layoutId: Int = R.layout.ac_email
    override val viewModel: ScreenViewModel = ScreenViewModel()

    private fun setView2() {
        // Verified state needs a user plus either a third-party account or a certified email; with
        // no user the failed badge and a visible verify button are shown.
        if (UserService.user != null && (UserService.isThirdPartyUser || UserService.isCertifiedEmail)) {
            find<TextView>(ViewIds.verify_btn_id).visibility = View.GONE
            find<ImageView>(ViewIds.email_result_id).setImageResource(R.mipmap.ic_verified_email_big)
            find<TextView>(ViewIds.email_notice_id).setText(R.string.your_email_has_been_verified)
        } else {
            find<TextView>(ViewIds.verify_btn_id).visibility = View.VISIBLE
            find<ImageView>(ViewIds.email_result_id).setImageResource(R.mipmap.ic_failed_email_big)
            find<TextView>(ViewIds.email_notice_id).setText(R.string.verify_your_email_to_enjoy_more)
        }


        // Falls back to empty text when there is no user or no email.
        find<TextView>(ViewIds.email_id).setText(UserService.user?.email ?: "")
    }

    override fun initBinding() {
        viewModel.toEvents {
            // Pairs each view with the block run for its clicks, using the clicks() selector given
            // first.
            addAction({ clicks() },
                    find<TextView>(ViewIds.change_email_id) to {
                        startActivity<ChangeEmailActivity>()
                    },

                    find<TextView>(ViewIds.verify_btn_id) to {
                        // Sends a verification code to the current address, or an empty address
                        // with no user; failures post a failed toast with the described error.
                        SendVerifyCode(UserService.user?.email ?: "", SendVerifyCode.verify).checkUserRequest()
                                .showLoading()
                                .catchError {
                                    RxBusUtils.post(ShowFailedToast(it.describeError()))
                                }
                                .flatMap {
                                    // Only reached after the request emits: the success toast is
                                    // posted, then the stream becomes a countdown.
                                    // intervalRange(0, 60) emits 0..59 one second apart starting
                                    // at once, so the map yields 60, 59, ..., 1.
                                    RxBusUtils.post(ShowSuccessToast(ResourceUtils.getString(R.string.check_your_email_to_verify)))
                                    // 60 second countdown before the button can be used again
                                    Observable.intervalRange(0, 60, 0, 1, TimeUnit.SECONDS)
                                            .map { 60 - it }
                                }
                                .observeOn(AndroidSchedulers.mainThread())
                                .doOnComplete {
                                    // Runs after the count reaches 1 and the interval completes,
                                    // restoring the plain label and re-enabling the button.
                                    find<TextView>(ViewIds.verify_btn_id).isEnabled = true
                                    find<TextView>(ViewIds.verify_btn_id).setText(R.string.send_verification_email)
                                }
                                .subscribe {
                                    // Disabling on every tick blocks further clicks while
                                    // counting; the first tick shows the label followed by (60).
                                    find<TextView>(ViewIds.verify_btn_id).isEnabled = false
                                    "${ResourceUtils.getString(R.string.send_verification_email)}($it)"
                                            .let { find<TextView>(ViewIds.verify_btn_id).text = it }
                                }
                                .addTo(disposables)
                    },

                    find<ImageView>(ViewIds.verify_code_id) to {
                        startActivity<SendEmailActivity>()
                    }

            )
        }.addTo(disposables)

        // Any ChangeEmail on the bus re-evaluates the verification views and address on the main
        // thread.
        RxBusUtils.toObservable(ChangeEmail::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    setView2()
                }
                .addTo(disposables)
    }


    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        find<Toolbar>(ViewIds.toolbar_id).navigationIcon = ResourceUtils.getDrawable(R.mipmap.ic_editprofile_back)
        supportActionBar?.title = ResourceUtils.getString(R.string.email_first_up)

        find<TextView>(ViewIds.verify_btn_id).setBackground(DrawableBuilder().apply {
            rounded()
            solidColor(ResourceUtils.getColor(R.color.c101))
        }.build())


        find<ImageView>(ViewIds.verify_code_id).setColorFilter(ResourceUtils.getColor(R.color.c101), PorterDuff.Mode.SRC_IN)
        setView2()

        // setView2 does not touch these two views, so they are hidden only here and a later
        // ChangeEmail event leaves them unchanged.
        if (UserService.isCertifiedEmail) {
            find<ImageView>(ViewIds.verify_code_id).visibility = View.GONE
            find<TextView>(ViewIds.support_id).visibility = View.GONE
        }

    }

}
