/*
 * Captures a photo from the camera view, previews it, and lets the user retake it or upload it as
 * a verification image. The take button's click flow writes each capture to a new temp file,
 * stores it in photoFile, and shows it; retake only hides the preview. Upload sends an
 * AES-encrypted, Base64-encoded JSON request plus the compressed photo as a multipart form, then
 * decrypts the reply and requires code "200". On success the cached user's verification state is
 * updated and the pending screen replaces this one.
 */
package com.ixbeno.ui.verify

import android.os.Bundle
import android.util.Base64
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.adgvcxz.addTo
import com.github.kittinunf.fuel.core.FileDataPart
import com.github.kittinunf.fuel.core.InlineDataPart
import com.github.kittinunf.fuel.httpUpload
import com.github.kittinunf.fuel.rx.rxString
import com.torririx.base.util.ex.applyHttpSchedulers
import com.torririx.base.util.ex.catchError
import com.torririx.base.util.ex.toObservable
import com.torririx.base.util.ex.post
import com.torririx.base.util.ex.string
import com.sudy.dating.R
import com.ixbeno.UserService
import com.ixbeno.content.AnyResponse
import com.ixbeno.content.request.UploadVerifyImage
import com.ixbeno.content.response.Success
import com.ixbeno.network.ApiThrowable
import com.ixbeno.network.createDefaultAes
import com.ixbeno.ui.base.BaseActivity
import com.ixbeno.ui.base.EmptyModel
import com.ixbeno.ui.base.ScreenViewModel
import com.ixbeno.utils.ExitApp
import com.ixbeno.utils.extensions.GlideBuilder
import com.ixbeno.utils.extensions.clicksFlow
import com.ixbeno.utils.extensions.compressImages
import com.ixbeno.utils.extensions.showLoading
import com.ixbeno.utils.extensions.takePicture
import kotlinx.android.synthetic.main.activity_beauty_verify_camera.*
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.jetbrains.anko.startActivity
import timber.log.Timber
import java.io.File
import com.ixbeno.gson
import com.ixbeno.network.addHeaders
import com.ixbeno.network.Server

class BeautyVerifyCameraActivity : BaseActivity<ScreenViewModel, EmptyModel>() {

    /**
     * Set only by the take flow; upload reads it, so a click on upload before any successful
     * capture would throw because it is lateinit.
     */
    private lateinit var photoFile: File

    // Switches between the "take" state and the "retake / upload" state
    private fun updateButtonVisibility() {
        // Each call inverts all three views, so the two states stay in step only while take and
        // retake each call it once per transition.
        take.isVisible = !take.isVisible
        retake.isVisible = !retake.isVisible
        upload.isVisible = !upload.isVisible
    }

    override val layoutId: Int = R.layout.activity_beauty_verify_camera
    override val viewModel: ScreenViewModel = ScreenViewModel()

    override fun initView(savedInstanceState: Bundle?) {
        supportActionBar?.setTitle(R.string.beauty_verification)

        cameraView.bindLifecycle(this)

        notice.text =
            "${R.string.notice.string}\n" +
                    "${R.string.upload_beauty_description_1.string}\n" +
                    R.string.upload_beauty_description_2.string

        // flatMapConcat handles clicks one at a time, so a capture runs to completion before the
        // next click's capture starts.
        take.clicksFlow()
            .flatMapConcat {
                flow {
                    // The timestamp prefix plus the suffix gives each capture its own file in the
                    // default temp directory.
                    photoFile = File.createTempFile("${System.currentTimeMillis()}", "beauty_verify.jpg")
                    emitAll(cameraView.takePicture(photoFile))
                }.catch {
                    Timber.e(it)
                }
            }
            .onEach {
                // Overwrites photoFile with the emitted file, which is what upload will send.
                photoFile = it
                GlideBuilder(image, it).into()
                image.isVisible = true
                updateButtonVisibility()
            }
            .catch {
                Timber.e(it)
            }
            .launchIn(lifecycleScope)

        retake.setOnClickListener {
            // The previous file stays in photoFile until the next capture replaces it.
            image.isVisible = false
            updateButtonVisibility()
        }
        upload.setOnClickListener {
            val request = UploadVerifyImage("baby_beautiful")
            // Users whose is_verify is "2" get the change endpoint; the success handler below
            // applies the same test.
            if (UserService.user?.is_verify == "2") request.api_name = "change_beauty_verify"
            val files = listOf(photoFile)
            val content = gson.toJson(request)
            // The JSON is encrypted to bytes, then Base64.DEFAULT turns them into text with line
            // breaks for the "data" form part.
            val data = Base64.encodeToString(createDefaultAes().encrypt(content), Base64.DEFAULT)
            Timber.e("request $content")
            (if (files.isNotEmpty()) {
                // files always holds one element here, so this compression branch is the one
                // taken.
                files.compressImages()
            } else {
                files.toObservable()
            })
                .flatMap { compressedFiles ->
                    Server.url
                        .httpUpload()
                        .add(InlineDataPart(data, "data"))
                        .apply {
                            compressedFiles.forEach {
                                val image = it.name
                                // Every file goes under the same "img[]" field with an image/png
                                // type, whatever the actual format.
                                add(FileDataPart(it, "img[]", image, "image/png"))
                            }
                        }
                        .timeout(20000)
                        .timeoutRead(20000)
                        .addHeaders()
                        .rxString()
                        .toObservable()
                        .applyHttpSchedulers()
                        .flatMap { result ->
                            result.fold(
                                success = {
                                    val decrypted = createDefaultAes().decrypt(it)
                                    Timber.e("${request.api_name} response  $decrypted")
                                    val response = gson.fromJson(decrypted, AnyResponse::class.java)
                                    if (response.code != "200") {
                                        Timber.e(response.message)
                                        // Throwing inside flatMap ends the stream with an error
                                        // for catchError, so the subscribe block below does not
                                        // run.
                                        throw ApiThrowable(response.code, response.message)
                                    }
                                    Success("1").toObservable()

                                },
                                failure = {
                                    throw ApiThrowable(ApiThrowable.NetWorkError, request.toString())
                                }
                            )
                        }
                }
                .showLoading()
                .catchError()
                .subscribe {
                    // Mirrors the earlier test: a user whose is_verify is "2" gets
                    // change_beauty_verify_state "1"; any other user gets is_verify "1".
                    UserService.changeUser {
                        if (is_verify == "2")
                            change_beauty_verify_state = "1"
                        else is_verify = "1"
                    }
                    ExitApp.post()
                    startActivity<BeautyVerifyPendingActivity>()
                    // Finishing means back navigation cannot return to this camera screen.
                    this@BeautyVerifyCameraActivity.finish()
                }
                .addTo(disposables)
        }
    }

}
