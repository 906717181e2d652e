/*
 * Lets a user appeal an order with a written reason and up to three photos, then uploads the
 * appeal. Submitting is gated by the reason text. The photo slots are redrawn from the observable
 * selectedImages list, which changes when photos are picked or DeleteImage events arrive. On
 * submit, the request JSON is AES-encrypted and Base64-encoded, then sent as a multipart form with
 * the compressed images. The encrypted reply is decrypted and checked, and success posts an order
 * status change before a dialog closes the screen.
 */
package com.ixbeno.ui.appeal

import android.content.Context
import android.os.Bundle
import android.util.Base64
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.addTextChangedListener
import com.adgvcxz.addTo
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.callbacks.onDismiss
import com.github.kittinunf.fuel.core.FileDataPart
import com.github.kittinunf.fuel.core.InlineDataPart
import com.github.kittinunf.fuel.httpUpload
import com.github.kittinunf.fuel.rx.rxString
import com.github.kittinunf.result.Result
import com.torririx.base.util.ex.catchError
import com.torririx.base.util.ex.ResourceUtils
import com.torririx.base.util.ex.applyHttpSchedulers
import com.torririx.base.util.ex.imagePermission
import com.torririx.base.util.ex.post
import com.torririx.base.util.ex.toObservable
import com.jakewharton.rxbinding3.view.clicks
import com.sudy.dating.R
import com.ixbeno.ViewIds
import com.ixbeno.content.Response
import com.ixbeno.content.request.SubmitAppeal
import com.ixbeno.items.order.ChangeOrderStatus
import com.ixbeno.network.ApiThrowable
import com.ixbeno.network.addHeaders
import com.ixbeno.ui.base.EmptyActivity
import com.ixbeno.ui.common.ImageViewActivity
import com.ixbeno.utils.DeleteImage
import com.ixbeno.utils.TakePhotoHelper
import com.ixbeno.utils.extensions.GlideBuilder
import com.ixbeno.utils.extensions.LengthLimitFilter
import com.ixbeno.utils.extensions.compressImages
import com.ixbeno.utils.extensions.showLoading
import java.io.File
import kotlin.properties.Delegates
import org.jetbrains.anko.startActivity
import timber.log.Timber
import com.ixbeno.gson
import com.ixbeno.network.createDefaultAes
import com.ixbeno.network.Server

/**
 * Screen for the appeal form; it relies on disposables from the base class to dispose every
 * subscription it creates.
 */
class AppealActivity : EmptyActivity() {

    override val layoutId = R.layout.activity_appeal
    override var title: String? = ResourceUtils.getString(R.string.cancel_appeal)

    /**
     * Filled by start: the order id travels under "data" and the status under "data1". A missing
     * extra becomes an empty string.
     */
    private val orderId by lazy { intent.getStringExtra("data") ?: "" }
    private val orderStatus by lazy { intent.getStringExtra("data1") ?: "" }

    private val images by lazy {
        listOf<ImageView>(findViewById(ViewIds.image1), findViewById(ViewIds.image2), findViewById(ViewIds.image3))
    }

    // Shows one slot per selected image plus a camera slot while fewer than three are chosen
    private var selectedImages by Delegates.observable(listOf<String>()) { _, _, new ->
        images.forEach { it.visibility = View.GONE }
        // The camera icon goes in the slot just after the last chosen image. For example, with two
        // chosen, images[2] shows the camera; with three, no camera slot appears.
        if (new.size < 3) {
            findViewById<LinearLayout>(ViewIds.imageLayout1).visibility = View.VISIBLE
            images[new.size].visibility = View.VISIBLE
            images[new.size].setImageResource(R.mipmap.ic_moment_photo_camera)
        }
        // zip stops at the shorter list, so at most three images are loaded. The loaded slots
        // never overlap the camera slot, whose index equals the list size.
        new.zip(images).forEach {
            it.second.visibility = View.VISIBLE
            GlideBuilder(it.second, File(it.first)).into()
        }
    }

    private val takePhotoHelper by lazy { TakePhotoHelper(this) }

    override fun initView(savedInstanceState: Bundle?) {

        findViewById<TextView>(ViewIds.submit).setOnClickListener { report() }


        // A tap on a slot that holds an image opens the viewer at that index. A tap on the camera
        // slot opens the picker for the remaining count; with one image chosen, up to two more may
        // be picked.
        images.forEachIndexed { index, imageView ->
            imageView.clicks().imagePermission(this)
                .subscribe {
                    if (index <= selectedImages.lastIndex) {
                        ImageViewActivity.startActivity(this, selectedImages, index, true)
                    } else {
                        takePhotoHelper.chooseMultiplePhoto(3 - selectedImages.size, true) {
                            // take(3) caps the list even if the picker returns more than
                            // requested.
                            selectedImages = (selectedImages + it).take(3)
                        }
                    }
                }.addTo(disposables)
        }

        DeleteImage::class.java.toObservable().subscribe {
            // The item is removed from a copy, and reassigning the property triggers the observer
            // that redraws the slots.
            selectedImages = selectedImages.toMutableList().apply { removeAt(it.index) }
        }.addTo(disposables)

        // Submit is enabled only while the reason is non-empty; report repeats this check.
        findViewById<EditText>(ViewIds.reasonText).addTextChangedListener {
            findViewById<TextView>(ViewIds.submit).isEnabled = !it.isNullOrEmpty()
        }
        findViewById<EditText>(ViewIds.reasonText).filters = arrayOf(LengthLimitFilter(500, ""))


    }

    companion object {
        /**
         * The parameter order differs from the extras order: orderId is stored as "data".
         */
        fun start(context: Context, orderStatus: String, orderId: String) {
            context.startActivity<AppealActivity>("data" to orderId, "data1" to orderStatus)
        }
    }

    private fun report() {
        val reason = findViewById<EditText>(ViewIds.reasonText).text.toString()
        if (reason == "") return
        val id = orderId
        val appeal = SubmitAppeal(id, reason)
        val files = selectedImages.map { File(it) }

        // The appeal JSON is sent only as the Base64 text of its AES ciphertext, in the "data"
        // form part.
        val requestJson = gson.toJson(appeal)
        val encrypted = createDefaultAes().encrypt(requestJson)
        val base64 = Base64.encodeToString(encrypted, Base64.DEFAULT)

        Timber.e("request $requestJson")

        (if (files.isNotEmpty()) files.compressImages() else files.toObservable())
            .flatMap { image ->
                Server.url.httpUpload()
                    .add(InlineDataPart(base64, name = "data"))
                    .also { r -> image.forEach { r.add(FileDataPart(it, name = "img[]", filename = it.name, contentType = "image/png")) } }
                    .timeout(20000)
                    .timeoutRead(20000)
                    .addHeaders()
                    .rxString()
                    .toObservable()
                    .applyHttpSchedulers()
                    .flatMap {
                        // A transport failure becomes an ApiThrowable with NetWorkError, so every
                        // failure reaches catchError instead of subscribe.
                        when (it) {
                            is Result.Success -> {
                                val aes = createDefaultAes()
                                val enc = it.value
                                val decrypt = aes.decrypt(enc)

                                Timber.e("${appeal.api_name} response  $decrypt")
                                val response = gson.fromJson(decrypt, Response::class.java)

                                // Any code other than "200" aborts the chain with the server's
                                // code and message.
                                if (response.code != "200") {
                                    Timber.e(response.message)
                                    throw ApiThrowable(response.code, response.message)
                                }
                                // The data field is re-parsed into the type given by
                                // appeal.response(), and that result is cached as JSON before
                                // being emitted.
                                val adapter = gson.fromJson(gson.toJsonTree(response.data), appeal.response())
                                appeal.cache.save(gson.toJson(adapter))
                                adapter.toObservable()
                            }
                            is Result.Failure -> throw ApiThrowable(ApiThrowable.NetWorkError, "$appeal")
                        }
                    }

            }
            .showLoading()
            .catchError(true)
            .subscribe {
                // Status "0" posts ChangeOrderStatus("5", orderId, "3") and status "1" posts ("7",
                // orderId, "3"). Any other status posts nothing.
                when (orderStatus) {
                    "0" -> ChangeOrderStatus("5", orderId, "3").post()
                    "1" -> ChangeOrderStatus("7", orderId, "3").post()
                }
                // Dismissing the success dialog finishes the activity.
                MaterialDialog(this).message(R.string.appeal_success).onDismiss { finish() }.show()


            }
            .addTo(disposables)
    }
}
