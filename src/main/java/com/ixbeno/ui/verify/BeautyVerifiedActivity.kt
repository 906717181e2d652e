/*
 * Shows the user's beauty verification: the photo, a localized verification date, and a
 * hide/reveal button whose look follows the disabled flag. Cached info is drawn first, then the
 * network result redraws the same views through initBeautyInfo. The re-verify click, passed
 * through imagePermission, first goes through showFailed to clear a pending failed change (state
 * "3"), then opens the camera screen for VIP users or offers an upgrade to others. The hide click
 * hides or reveals the verification, then writes the updated info to the per-user cache and
 * UserService.
 */
package com.ixbeno.ui.verify

import com.jakewharton.rxbinding3.view.clicks
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.adgvcxz.addTo
import com.torririx.base.dialog.DialogAction
import com.torririx.base.util.ex.ResourceUtils
import com.torririx.base.util.ex.RxBusUtils
import com.torririx.base.util.ex.catchError
import com.torririx.base.util.ex.imagePermission
import com.sudy.dating.R
import com.ixbeno.UserService
import com.ixbeno.ViewIds
import com.ixbeno.content.request.AbandonBeautyChangeVerify
import com.ixbeno.content.request.DisableBeautyVerify
import com.ixbeno.content.request.GetBeautyVerifyInfo
import com.ixbeno.content.request.RestoreBeautyVerify
import com.ixbeno.content.response.BeautyVerifyInfo
import com.ixbeno.dateFormat
import com.ixbeno.dialog.dialogP
import com.ixbeno.dialog.dialogPN
import com.ixbeno.network.request.account.BeautyVerifyInfoRequest
import com.ixbeno.ui.WebActivity
import com.ixbeno.ui.base.BaseActivity
import com.ixbeno.ui.base.EmptyModel
import com.ixbeno.ui.base.ScreenViewModel
import com.ixbeno.utils.CacheKey
import com.ixbeno.utils.ExitApp
import com.ixbeno.utils.Translator
import com.ixbeno.utils.extensions.GlideBuilder
import com.ixbeno.utils.extensions.showLoading
import com.ixbeno.utils.extensions.startVipActivity
import com.ixbeno.utils.pay.PayNavigator
import com.ixbeno.utils.pay.PayRoute
import io.reactivex.Observable
import org.jetbrains.anko.find
import org.jetbrains.anko.startActivity
import java.util.Calendar

/**
 * Every subscription goes into disposables, so they live no longer than that container.
 */
class BeautyVerifiedActivity : BaseActivity<ScreenViewModel, EmptyModel>() {

     override val layoutId: Int = R.layout.activity_beauty_verified
     override val viewModel: ScreenViewModel = ScreenViewModel()


    @SuppressLint("CheckResult")
    override fun initView(savedInstanceState: Bundle?) {

        supportActionBar?.setTitle(R.string.beauty_verification)

        val request = BeautyVerifyInfoRequest()
        // A cached copy, when present, fills the screen before the request answers, so the views
        // are not left empty while it loads.
        val cached = request.readFromCache()
        if(cached != null){
            initBeautyInfo(cached)
        }
        // Each result runs initBeautyInfo again, and setOnClickListener replaces the earlier hide
        // listener, so that listener always holds the latest info.
        request.request().subscribe{
            initBeautyInfo(it)
        }.addTo(disposables)


        find<TextView>(ViewIds.reVerify).clicks().imagePermission(this).subscribe{

            val user = UserService.user

            // With no user signed in, the click does nothing.
            if (user != null) {
                // only continue when no failed verification is pending
                showFailed().filter{it}.subscribe{

                    if(UserService.isVip){
                        Observable.just(Intent(this, BeautyVerifyCameraActivity::class.java)).subscribe{
                            startActivity(it)
                        }.addTo(disposables)
                    }else{
                        // The pay route is recorded before the dialog shows, whichever button the
                        // user then picks.
                        PayNavigator.navigate(PayRoute.VerifyResume)

                        dialogPN(
                            R.string.upgrade,
                            R.string.upgrade_to_change_your_verification,
                            R.string.upgrade
                        ).filter {
                            it == DialogAction.POSITIVE
                        }.subscribe {
                            startVipActivity()
                        }.addTo(disposables)

                    }
                }.addTo(disposables)
            }

        }.addTo(disposables)

        // An ExitApp event posted on the bus closes this screen.
        RxBusUtils.toObservable(ExitApp::class.java).subscribe{
                finish()
        }.addTo(disposables)

        // On opening, a pending failed verification is reported and abandoned once; the emitted
        // value is ignored.
        showFailed().subscribe().addTo(disposables)


        find<TextView>(ViewIds.why).setOnClickListener {
            // The web screen gets the page address as "data" and its title as "data1".
            startActivity<WebActivity>("data" to "https://cdn.example/app/public/static/web/wap/whyverify_new.html" , "data1" to ResourceUtils.getString(R.string.why_should_i_verify));
        }
    }

    /**
     * Fills the photo and date, styles the buttons from d, and binds the hide button to this d.
     */
    private fun initBeautyInfo(d : BeautyVerifyInfo) {
        find<ImageView>(ViewIds.verifyImage).apply {
            val builder = GlideBuilder(this, d.beauty_verify_image_url)
            builder.setErrorRes(R.mipmap.ic_default_sudy_light_big)
            builder.into()
        }

        if(Translator.isChinese){
            // verify_time holds seconds as a string and is scaled to milliseconds, e.g.
            // "1600000000" becomes 1600000000000; text that is not a number makes toLong throw.
            find<TextView>(ViewIds.verifyText).apply { text=String.format(ResourceUtils.getString(R.string.verify_by_sudy_), dateFormat.format(d.verify_time.toLong()*1000)) }
        }else{
            val months = resources.getStringArray(R.array.months_arr)
            val cale = Calendar.getInstance();
            cale.timeInMillis=d.verify_time.toLong()*1000
            // Calendar.MONTH counts from 0, so January picks months_arr[0] and December picks
            // index 11.
            find<TextView>(ViewIds.verifyText).apply { text=String.format(ResourceUtils.getString(R.string.verify_by_sudy), months[cale.get(Calendar.MONTH)], cale.get(Calendar.DATE), cale.get(Calendar.YEAR)) }
        }

        updateButtons(d)

        find<TextView>(ViewIds.hide).setOnClickListener {
            val user = UserService.user
            if (user != null) {

                if(UserService.isVip){

                    // Hide or reveal is chosen by the flag on the UserService user, while the
                    // saved result is copied from d.
                    if (user.beauty_verify_is_disabled == "1") {
                        dialogPN(R.string.reveal, R.string.reveal_verification_to_enj, R.string.reveal).filter {
                            it == DialogAction.POSITIVE
                        }.flatMap {
                            RestoreBeautyVerify().request().showLoading().catchError()
                        }.subscribe {
                            // Revealing also resets the change state to "0"; the cache key uses
                            // the user id, or "unknown" when the user has since become null.
                            val result = d.copy(beauty_verify_is_disabled = "0",change_beauty_verify_state = "0")
                            CacheKey.forBeautyVerifyInfo(UserService.user?.user_id ?: "unknown").save(result)
                            UserService.revealBeautyVerify()
                            // Only the button styling changes here; the photo and date stay as
                            // they are.
                            updateButtons(result)
                        }.addTo(disposables)


                    } else {
                        dialogPN(R.string.sure_to_hide, R.string.hide_your_verification, R.string.i_m_sure).filter {
                            it == DialogAction.POSITIVE
                        }.flatMap {
                            DisableBeautyVerify().request().showLoading().catchError()
                        }.subscribe {
                            val result = d.copy(beauty_verify_is_disabled = "1",change_beauty_verify_state = "0")
                            CacheKey.forBeautyVerifyInfo(UserService.user?.user_id ?: "unknown").save(result)
                            UserService.hideVerify()
                            updateButtons(result)
                        }.addTo(disposables)
                    }

                }else{
                   // Non-VIP users are routed by the current flag, then offered an upgrade.
                   if (user.beauty_verify_is_disabled == "1") {
                        PayNavigator.navigate(PayRoute.VerifyReveal)
                    } else {
                        PayNavigator.navigate(PayRoute.VerifyHide)
                    }
                    dialogPN(R.string.upgrade, R.string.upgrade_to_hide_your_verification, R.string.upgrade).filter {
                        it == DialogAction.POSITIVE
                    }.subscribe {
                        startVipActivity()
                    }.addTo(disposables)

                }
            }
        }
    }

    /**
     * A flag of "1" disables re-verify and turns the hide button into a filled red "reveal"
     * button; any other value, "0" or empty included, enables re-verify and shows the outlined
     * "hide" style.
     */
    private fun updateButtons(result: BeautyVerifyInfo){
        if(result.beauty_verify_is_disabled=="1"){
            find<TextView>(ViewIds.reVerify).isEnabled = false
            find<TextView>(ViewIds.hide).apply {
                setBackgroundResource(R.drawable.btn_red)
                setTextColor(ResourceUtils.getColor(R.color.c6))
                setText(R.string.reveal_verification)
            }
        }else{
            find<TextView>(ViewIds.reVerify).isEnabled = true
            find<TextView>(ViewIds.hide).apply {
                setBackgroundResource(R.drawable.btn_red_line)
                setTextColor(ResourceUtils.getColor(R.color.c1))
                setText(R.string.hide_verification)

            }
        }
    }

    /**
     * Three outcomes: no user gives an empty stream, state "3" gives a dialog followed by an
     * abandon request, and any other state gives an immediate true.
     */
    private fun showFailed(): Observable<Boolean> {
        return if (UserService.user != null) {
            val user = UserService.user!!
            if (user.change_beauty_verify_state == "3") {
                // The abandon request is sent once the dialog emits, and its result only passes on
                // if that request emits.
                dialogP(R.string.failed_to_verify, ResourceUtils.getString(R.string.please_ensure_your_verification_photo), R.string.got_it, false).flatMap {
                    AbandonBeautyChangeVerify().request().showLoading().catchError()
                }.map{
                    // The local state is cleared, so later calls to showFailed return an immediate
                    // true instead of showing the dialog again.
                    UserService.changeUser {
                        change_beauty_verify_state="0"
                    }
                    true
                }
            } else {
                Observable.just(true)
            }
        } else {
            Observable.empty()
        }
    }
}
