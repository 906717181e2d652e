/*
 * Collects three photos for an income verification, one per step button, and uploads them together
 * in one multipart request. A step click records its index, checks image permission and reloads
 * the user's details. If net_assets is undisclosed the user is offered the profile editor;
 * otherwise TakePhotoHelper supplies a photo path, which is stored in the field matching that
 * index. The verify button first runs showVerifyFailedDialog, then checks that all three paths are
 * set, compresses the files and posts an encrypted "data" part with the images. On code "200" it
 * marks the user and closes; activity results are forwarded to takePhotoHelper.
 */
package com.ixbeno.ui.verify

import com.jakewharton.rxbinding3.view.clicks
import android.content.Intent
import android.os.Bundle
import android.util.Base64
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.adgvcxz.addTo
import com.github.kittinunf.fuel.core.FileDataPart
import com.github.kittinunf.fuel.core.InlineDataPart
import com.github.kittinunf.fuel.httpUpload
import com.github.kittinunf.fuel.rx.rxString
import com.torririx.base.util.ShowFailedToast
import com.torririx.base.util.ex.catchError
import com.torririx.base.util.ex.applyHttpSchedulers
import com.torririx.base.util.ex.color
import com.torririx.base.util.ex.toObservable
import com.torririx.base.util.ex.imagePermission
import com.torririx.base.util.ex.post
import com.torririx.base.util.ex.string
import com.sudy.dating.R
import com.ixbeno.UserService
import com.ixbeno.ViewIds
import com.ixbeno.appCode
import com.ixbeno.content.AnyResponse
import com.ixbeno.content.request.AbandonIncomeVerify
import com.ixbeno.content.request.UploadVerifyImage
import com.ixbeno.content.response.Success
import com.ixbeno.dialog.dialogP
import com.ixbeno.network.ApiThrowable
import com.ixbeno.network.addHeaders
import com.ixbeno.network.request.UserDetailRequest
import com.ixbeno.ui.WebActivity
import com.ixbeno.ui.base.BaseActivity
import com.ixbeno.ui.base.EmptyModel
import com.ixbeno.ui.base.ScreenViewModel
import com.ixbeno.ui.me.EditProfileActivity
import com.ixbeno.utils.PostVerify
import com.ixbeno.utils.TakePhotoHelper
import com.ixbeno.utils.extensions.GlideBuilder
import com.ixbeno.utils.extensions.compressImages
import com.ixbeno.utils.extensions.isUndisclosed
import com.ixbeno.utils.extensions.showLoading
import com.ixbeno.utils.extensions.setClickableSpans
import com.ixbeno.utils.rong.IMUtil
import io.reactivex.Observable
import org.jetbrains.anko.alert
import org.jetbrains.anko.email
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.yesButton
import timber.log.Timber
import java.io.File
import com.ixbeno.gson
import com.ixbeno.network.createDefaultAes
import com.ixbeno.network.Server

class IncomeVerifyActivity : BaseActivity<ScreenViewModel, EmptyModel>() {
    override val layoutId: Int = R.layout.activity_income_verify

    override val viewModel: ScreenViewModel = ScreenViewModel()

    /**
     * Shared between the click stream and the photo stream. It is set when a step is clicked and
     * read later when the photo arrives, so each photo is routed to whichever step was clicked
     * last.
     */
    private var stepIndex = 0

    /**
     * With cropping off, the picked or captured image is used as it is.
     */
    private val takePhotoHelper = TakePhotoHelper(this).apply {
        cropEnabled = false
    }

    /**
     * Local file paths for the three steps. An empty string means no photo has been chosen yet,
     * which both the button styling and the upload checks rely on.
     */
    private var firstImage = ""
    private var secondImage = ""
    private var thirdImage = ""
    override fun initBinding() {
        // Each doOnNext sets stepIndex before the click travels on, so the index is already
        // correct when the photo comes back.
        val stepClick =
            Observable.merge(findViewById<LinearLayout>(ViewIds.step1Btn).clicks().doOnNext {
                stepIndex = 0
            }, findViewById<LinearLayout>(ViewIds.step2Btn).clicks().doOnNext {
                stepIndex = 1
            }, findViewById<LinearLayout>(ViewIds.step3Btn).clicks().doOnNext {
                stepIndex = 2
            })


        stepClick.imagePermission(this)
            .flatMap {
                // The user details are reloaded on every step click. The !! makes this throw when
                // no user is logged in.
                UserDetailRequest(UserService.user?.user_id!!).requestList().showLoading()
                    .catchError()
            }
            .subscribe {
                // Only the first element's first component is inspected. Its net_assets decides
                // whether the user must fill in their income before taking photos.
                if (it.first().first.net_assets.isUndisclosed()) {
                    alert(R.string.please_choose_income_message, R.string.please_choose_income) {
                        yesButton {
                            EditProfileActivity.preloadAndStart(this@IncomeVerifyActivity).subscribe()
                                .addTo(disposables)
                        }
                        negativeButton(R.string.not_now) {
                        }
                    }.show()
                } else {
                    // Step index 1 goes straight to the camera; steps 0 and 2 show the helper's
                    // choice dialog instead.
                    if (stepIndex == 1) takePhotoHelper.takePhoto()
                    else takePhotoHelper.showTakePhotoDialog()
                }
            }
            .addTo(disposables)

        // Each emission is a photo path. The when below stores it in the slot for the current
        // stepIndex and previews it in the matching ImageView.
        takePhotoHelper.action.subscribe {
            Timber.e("                 $it")
            when (stepIndex) {
                0 -> {
                    GlideBuilder(findViewById<ImageView>(ViewIds.step1), it).into()
                    firstImage = it
                }
                1 -> {
                    GlideBuilder(findViewById<ImageView>(ViewIds.step2), it).into()
                    secondImage = it
                }
                2 -> {
                    GlideBuilder(findViewById<ImageView>(ViewIds.step3), it).into()
                    thirdImage = it
                }
            }

            // This only changes the button's look. The click listener stays active, so the upload
            // path checks the three paths again before sending.
            if (firstImage == "" || secondImage == "" || thirdImage == "")
                findViewById<TextView>(ViewIds.verify).setBackgroundResource(R.drawable.btn_disable)
            else
                findViewById<TextView>(ViewIds.verify).setBackgroundResource(R.drawable.btn_red)
        }.addTo(disposables)

        findViewById<TextView>(ViewIds.verify).setOnClickListener {
            // The filter passes only true. showVerifyFailedDialog completes without emitting when
            // there is no user, so in that case a tap does nothing.
            showVerifyFailedDialog().filter { it }.subscribe {
                val files = listOf<File>(File(firstImage), File(secondImage), File(thirdImage))
                Timber.e("            ${files.map { it.exists() }}")
                when {
                    // The checks run in step order and only the first missing photo is reported.
                    // For example, if the first photo is set but the second and third are empty,
                    // only the second one's toast appears.
                    firstImage == "" -> ShowFailedToast(R.string.please_choose_passport_photo.string).post()
                    secondImage == "" -> ShowFailedToast(R.string.please_upload_the_picture_of_you.string).post()
                    thirdImage == "" -> ShowFailedToast(R.string.please_choose_income_photo.string).post()
                    else -> {
                        // The request is built and serialised once. The same object is later
                        // logged with the response and embedded in the network-error message.
                        val request = UploadVerifyImage(UploadVerifyImage.INCOME_TYPE)
                        val str = gson.toJson(request)
                        // The request model goes encrypted and Base64-encoded in the "data" part
                        val stringBase64 = Base64.encodeToString(createDefaultAes().encrypt(str), Base64.DEFAULT)
                        Timber.e("request $str")
                        (if (files.isNotEmpty()) files.compressImages() else files.toObservable())
                            .flatMap { compressed ->
                                Server.url.httpUpload().apply {
                                    // The encrypted request model travels as a text part named
                                    // "data", ahead of the images.
                                    add(InlineDataPart(stringBase64, "data"))
                                    // Every compressed file is added as an "img[]" part, keeping
                                    // its own file name and labelled image/png.
                                    compressed.forEach {
                                        add(
                                            FileDataPart(
                                                it,
                                                name = "img[]",
                                                filename = it.name,
                                                contentType = "image/png"
                                            )
                                        )
                                    }
                                }.timeout(20000).timeoutRead(20000).addHeaders().rxString().toObservable()
                                    .applyHttpSchedulers()
                                    .flatMap {
                                        // On success the body is decrypted and parsed, and any
                                        // code other than "200" becomes an ApiThrowable carrying
                                        // the server's code and message. On failure an
                                        // ApiThrowable with NetWorkError and the request text is
                                        // thrown instead. Connect and read timeouts are each 20000
                                        // ms, that is, 20 seconds.
                                        it.fold(success = { body ->
                                            // The response body arrives encrypted
                                            val result = createDefaultAes().decrypt(body)
                                            Timber.e("${request.api_name} response  $result")
                                            val response = gson.fromJson(result, AnyResponse::class.java)
                                            if (response.code != "200") {
                                                Timber.e(response.message)
                                                throw ApiThrowable(response.code, response.message)
                                            }
                                            Success("1").toObservable()
                                        }, failure = {
                                            throw ApiThrowable(ApiThrowable.NetWorkError, "$request")
                                        })
                                    }
                            }.showLoading().catchError().subscribe {
                                // After a successful upload the pending screen opens, is_verify
                                // becomes "1" and PostVerify is posted. This screen then closes.
                                startActivity<IncomeVerifyPendingActivity>()
                                UserService.changeUser { is_verify = "1" }
                                PostVerify.post()
                                finish()
                            }.addTo(disposables)
                    }
                }
            }.addTo(disposables)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        supportActionBar?.setTitle(R.string.income_verification.string)

        // The footer text is built as the information notice followed by a contact phrase. The
        // phrase and the email address each become a clickable span in colour c1.
        val str =
            "${R.string.all_information_provided.string} ${R.string.contact_sudy.string}"
        val spanables = arrayOf(R.string.contact_sudy.string,
            "help@contact.example")
        findViewById<TextView>(ViewIds.contactSudy).setClickableSpans(str,
            spanables,
            arrayOf(R.color.c1.color, R.color.c1.color), false, false,
            arrayOf<(() -> Unit)?>({ IMUtil.startPrivate(this, appCode, R.string.sudy.string) }, { email("help@contact.example") }
            ))
        findViewById<TextView>(ViewIds.whyVerify).setOnClickListener {
            // WebActivity receives the page URL under "data" and the title under "data1".
            startActivity<WebActivity>("data" to "https://web.example/static/web/wap/whyverify_new.html",
                "data1" to R.string.why_should_i_verify.string)
        }
        // The button starts out looking disabled, since none of the three photos is set yet.
        findViewById<TextView>(ViewIds.verify).setBackgroundResource(R.drawable.btn_disable)
        // On opening, the dialog check runs once and its result is ignored. This clears a pending
        // state before the user starts picking photos.
        showVerifyFailedDialog().subscribe().addTo(disposables)
    }

    // After a failed verification the user confirms a dialog and the old request is abandoned
    private fun showVerifyFailedDialog(): Observable<Boolean> {
        // With no user the stream completes empty. If is_verify is anything other than "3", it
        // emits true at once. If it is "3", a non-cancellable dialog is shown, then
        // AbandonIncomeVerify is sent, is_verify is set to "0" and true is emitted for each
        // response.
        return if (UserService.user != null) {
            if (UserService.user!!.is_verify == "3") {
                dialogP(
                    R.string.failed_to_verify,
                    R.string.please_ensure_your_verification_photo.string,
                    R.string.got_it, false)
                    .flatMap {
                        AbandonIncomeVerify().request().showLoading()
                            .catchError()
                    }
                    .map {
                        UserService.changeUser {
                            is_verify = "0"
                        }
                        true
                    }
            } else Observable.just(true)
        } else Observable.empty()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Without this forward, the helper never receives the camera or gallery result, so action
        // would not emit.
        takePhotoHelper.onActivityResult(requestCode, resultCode, data)
    }

}
