/*
 * Presents the beauty verification intro. Tapping upload runs checkVerifyStatus, keeps only true
 * results, applies imagePermission and then starts BeautyVerifyCameraActivity. The same check also
 * runs once when the screen opens, so a user in the failed state sees the failure dialog at once.
 * A second button opens a web page explaining why to verify, and an ExitApp event finishes the
 * screen.
 */
package com.ixbeno.ui.verify

import android.os.Bundle
import android.widget.TextView
import com.adgvcxz.addTo
import com.torririx.base.util.ex.catchError
import com.torririx.base.util.ex.imagePermission
import com.torririx.base.util.ex.string
import com.torririx.base.util.ex.toObservable
import com.sudy.dating.R
import com.ixbeno.UserService
import com.ixbeno.ViewIds
import com.ixbeno.content.request.AbandonBeautyVerify
import com.ixbeno.dialog.dialogP
import com.ixbeno.ui.WebActivity
import com.ixbeno.ui.base.BaseActivity
import com.ixbeno.ui.base.EmptyModel
import com.ixbeno.ui.base.ScreenViewModel
import com.ixbeno.utils.ExitApp
import com.ixbeno.utils.extensions.showLoading
import io.reactivex.Observable
import org.jetbrains.anko.startActivity

class BeautyVerifyActivity : BaseActivity<ScreenViewModel, EmptyModel>() {

    // Emits true when the user may verify; a previously failed verification is abandoned first
    private fun checkVerifyStatus(): Observable<Boolean> {
        val user = UserService.user
        return if (user != null) {
            // For the "3" state, the dialog is shown first. Each emission it produces triggers the
            // AbandonBeautyVerify request with a loading indicator, and UserService.verifyFailed
            // runs for each response.
            if (user.is_verify == "3") {

                dialogP(R.string.failed_to_verify,
                        R.string.please_ensure_your_verification_photo.string,
                        R.string.got_it,
                        false)
                        .flatMap {
                            AbandonBeautyVerify()
                                    .request()
                                    .showLoading()
                                    .catchError()
                                    .doOnNext {
                                        UserService.verifyFailed()
                                    }
                        }
                        .map { true }
            } else {
                Observable.just(true)
            }
        } else {
            // With no signed-in user the stream completes empty, so a tap on upload starts
            // nothing.
            Observable.empty<Boolean>()
        }
    }

    override val layoutId: Int
        get() = R.layout.activity_beauty_verify

    override val viewModel: ScreenViewModel
        get() = presenter;

    /**
     * A single instance is created with the activity and returned by the viewModel getter.
     */
    private var presenter: ScreenViewModel = ScreenViewModel();

    override fun initView(savedInstanceState: Bundle?) {
        supportActionBar?.title = R.string.beauty_verification.string

        findViewById<TextView>(ViewIds.upload).setOnClickListener {

            checkVerifyStatus()
                    .filter {
                        it == true
                    }
                    .imagePermission(this)
                    .subscribe {
                        startActivity<BeautyVerifyCameraActivity>()
                    }.addTo(disposables)
        }

        // The result is ignored here; only the dialog and the abandon request matter. A later tap
        // on upload runs the check again.
        checkVerifyStatus().subscribe().addTo(disposables)

        findViewById<TextView>(ViewIds.why).setOnClickListener {
            // WebActivity receives the page address under "data" and the title under "data1".
            startActivity<WebActivity>(
                    "data" to "https://cdn.example/public/static/web/wap/whyverify_new.html",
                    "data1" to R.string.why_should_i_verify.string
            )
        }

        ExitApp::class.java.toObservable().subscribe {
            this@BeautyVerifyActivity.finish();
        }.addTo(disposables)

    }
}
