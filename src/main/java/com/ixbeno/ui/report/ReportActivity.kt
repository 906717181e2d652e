/*
 * Shows a report form for a user, moment, story or answer. It sends the checked reasons, free text
 * and up to six attached pictures as one multipart upload, and can block the reported user
 * afterwards. The Launcher companion checks the ids needed for the chosen type and passes them as
 * intent extras, which the lazy properties read back. initView sets the title and block switch by
 * type and wires the clicks. selectedImages is the shared picture list: the picker and the
 * viewer's DeleteImage event change it, its observer redraws the grid, and report reads it when
 * building the upload.
 */
package com.ixbeno.ui.report

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.util.Base64
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.adgvcxz.addTo
import com.github.kittinunf.fuel.core.FileDataPart
import com.github.kittinunf.fuel.core.InlineDataPart
import com.github.kittinunf.fuel.httpUpload
import com.github.kittinunf.fuel.rx.rxString
import com.github.kittinunf.result.Result
import com.google.android.material.checkbox.MaterialCheckBox
import com.google.android.material.switchmaterial.SwitchMaterial
import com.torririx.base.util.ShowFailedToast
import com.torririx.base.util.ex.RxBusUtils
import com.torririx.base.util.ex.applyHttpSchedulers
import com.torririx.base.util.ex.catchError
import com.torririx.base.util.ex.ResourceUtils
import com.torririx.base.util.ex.imagePermission
import com.torririx.base.util.ex.toObservable
import com.jakewharton.rxbinding3.view.clicks
import com.sudy.dating.R
import com.ixbeno.ViewIds
import com.ixbeno.content.Response
import com.ixbeno.content.request.Report
import com.ixbeno.gson
import com.ixbeno.network.ApiThrowable
import com.ixbeno.network.createDefaultAes
import com.ixbeno.network.request.account.BlockUserRequest
import com.ixbeno.ui.base.BaseActivity
import com.ixbeno.ui.base.EmptyModel
import com.ixbeno.ui.base.ScreenViewModel
import com.ixbeno.ui.common.ImageViewActivity
import com.ixbeno.utils.DeleteImage
import com.ixbeno.utils.GlobalHolder
import com.ixbeno.utils.TakePhotoHelper
import com.ixbeno.utils.extensions.GlideBuilder
import com.ixbeno.utils.extensions.compressImages
import com.ixbeno.utils.extensions.showLoading
import java.io.File
import kotlin.properties.Delegates
import org.jetbrains.anko.internals.AnkoInternals
import timber.log.Timber
import com.ixbeno.network.addHeaders
import com.ixbeno.network.Server

class ReportActivity : BaseActivity<ScreenViewModel, EmptyModel>() {

    private val presenter = ScreenViewModel()

    override val viewModel: ScreenViewModel
        get() = presenter
    override val layoutId: Int
        get() = R.layout.ac_report_moment

    /**
     * Empty string when the extra is absent; initView treats every value other than "user" as a
     * non-user report.
     */
    private val reportType: String by lazy {
        intent.getStringExtra("data") ?: ""
    }

    private val toUserId: String by lazy {
        intent.getStringExtra("data1") ?: ""
    }

    private val momentId: String by lazy {
        intent.getStringExtra("data2") ?: ""
    }

    private val storyId: String by lazy {
        intent.getStringExtra("data3") ?: ""
    }

    private val answerId: String by lazy {
        intent.getStringExtra("data4") ?: ""
    }

    /**
     * Pairs each reason row with its checkbox; index i lines up with the i-th entry of reasons in
     * report, so the layout order and the string array order must match.
     */
    private val select by lazy {
        listOf(
            findViewById<LinearLayout>(ViewIds.reasonLayout1) to findViewById<MaterialCheckBox>(ViewIds.reasonCheckBox1),
            findViewById<LinearLayout>(ViewIds.reasonLayout2) to findViewById<MaterialCheckBox>(ViewIds.reasonCheckBox2),
            findViewById<LinearLayout>(ViewIds.reasonLayout3) to findViewById<MaterialCheckBox>(ViewIds.reasonCheckBox3),
            findViewById<LinearLayout>(ViewIds.reasonLayout4) to findViewById<MaterialCheckBox>(ViewIds.reasonCheckBox4),
            findViewById<LinearLayout>(ViewIds.reasonLayout5) to findViewById<MaterialCheckBox>(ViewIds.reasonCheckBox5)
        )
    }

    /**
     * Six thumbnail slots; the picker callback in initView caps the selection at six, so every
     * selected path has a slot.
     */
    private val images by lazy {
        listOf(
            findViewById<ImageView>(ViewIds.image1),
            findViewById<ImageView>(ViewIds.image2),
            findViewById<ImageView>(ViewIds.image3),
            findViewById<ImageView>(ViewIds.image4),
            findViewById<ImageView>(ViewIds.image5),
            findViewById<ImageView>(ViewIds.image6)
        )
    }

    /**
     * The observer redraws the grid on every assignment: all slots are hidden, one slot per path
     * is shown with its picture, and the next free slot shows the camera icon as an add button.
     * Example: with 2 paths, slots 0–1 show pictures, slot 2 shows the camera and only the first
     * row is visible; with 6 paths no add slot appears.
     */
    private var selectedImages: List<String> by Delegates.observable(listOf()) { _, _, new ->
        if (new.size < 3) {
            findViewById<LinearLayout>(ViewIds.imageLayout1).visibility = View.VISIBLE
            findViewById<LinearLayout>(ViewIds.imageLayout2).visibility = View.GONE
        }
        if (new.size >= 3) {
            findViewById<LinearLayout>(ViewIds.imageLayout1).visibility = View.VISIBLE
            findViewById<LinearLayout>(ViewIds.imageLayout2).visibility = View.VISIBLE
        }
        images.forEach {
            it.visibility = View.GONE
        }
        new.zip(images) { path, imageView ->
            imageView.visibility = View.VISIBLE
            GlideBuilder(imageView, File(path)).into()
        }
        // The guard keeps images[new.size] in range, since at six paths there is no seventh slot.
        if(new.size < 6){
            images[new.size].visibility = View.VISIBLE
            images[new.size].setImageResource(R.mipmap.ic_moment_photo_camera)
        }
    }

    /**
     * Server-side reason strings. select.zip(reasons) stops at the shorter list, so extra entries
     * on either side are dropped.
     */
    private val reasons by lazy {
        ResourceUtils.getStringArray(R.array.report_reason_server_arr)
    }

    private fun report(){
        // Joins the checked reasons' strings with the default comma-and-space separator. Example:
        // rows 1 and 3 checked against reasons a, b, c give "a, c". Nothing checked gives an empty
        // string, which stops the report with a toast.
        val selected = select.zip(reasons).filter {
            it.first.second.isChecked
        }.joinToString {
            it.second
        }
        if(selected == ""){
            RxBusUtils.post(ShowFailedToast(ResourceUtils.getString(R.string.please_input_reason)))
            return
        }
        val data = Report(toUserId, momentId, reportType, selected, findViewById<EditText>(ViewIds.reasonText).text.toString(), story_id = storyId, answer_id = answerId)
        val images = selectedImages.map { File(it) }
        val requestJson = gson.toJson(data)
        // The request JSON is encrypted with createDefaultAes and Base64-encoded, then sent as the
        // "data" form field.
        val content = Base64.encodeToString(createDefaultAes().encrypt(requestJson), Base64.DEFAULT)
        Timber.e("request $requestJson")
        // Uploads the encrypted report together with the chosen images and decrypts the reply
        (if (images.isNotEmpty()) images.compressImages() else images.toObservable())
            .flatMap {
                // For each emitted file list, one multipart request carries the encrypted data
                // field plus every file under the name img[]. With no images, the request carries
                // only the data field.
                Server.url.httpUpload().also {request ->
                    request.add(InlineDataPart(content, "data"))
                    it.forEach {
                        request.add(
                            FileDataPart(
                                it,
                                name = "img[]",
                                filename = it.name,
                                contentType = "image/png"
                            )
                        )
                    }
                }.timeout(20000).timeoutRead(20000).addHeaders().rxString().toObservable().applyHttpSchedulers().flatMap {result ->
                    when (result) {
                        is Result.Success -> {
                            // The reply body is decrypted with the same cipher factory before
                            // parsing; only code "200" counts as success.
                            val r =  createDefaultAes().decrypt(result.value)
                            Timber.e("${data.api_name} response  $r")
                            val response = gson.fromJson(r, Response::class.java)
                            if (response.code == "200") {
                                // Response.data is turned back into a JSON tree and parsed into
                                // the type that data.response() gives, then cached through
                                // data.cache.
                                val returnValue = gson.fromJson(gson.toJsonTree(response.data), data.response())
                                data.cache.save(gson.toJson(returnValue))
                                returnValue.toObservable()
                            } else {
                                Timber.e(response.message)
                                // A server error code and a transport failure both throw
                                // ApiThrowable, so catchError below shows the report-failed toast
                                // and the activity stays open.
                                throw ApiThrowable(response.code, response.message)
                            }
                        }
                        is Result.Failure -> {
                            val ex = result.error
                            throw ApiThrowable(ApiThrowable.NetWorkError, data.toString())
                        }
                    }
                }
            }.let{
                // The switch state is read when report runs, not when the upload finishes.
                // Blocking starts only after the report succeeds, so a failed report never reaches
                // it.
                if(findViewById<SwitchMaterial>(ViewIds.blockSwitch).isChecked){
                    it.flatMap { BlockUserRequest(toUserId).request() }
                }else{
                    it
                }
            }.showLoading().catchError {
                RxBusUtils.post(ShowFailedToast(ResourceUtils.getString(R.string.report_failed)))
            }.subscribe{
                // The success toast is posted 200 ms later through ReportSuccessToast, and
                // GlobalHolder is posted on the bus before the activity finishes.
                Handler().postDelayed(ReportSuccessToast, 200)
                RxBusUtils.post(GlobalHolder)
                finish()
            }.addTo(disposables)

    }


    override fun initView(savedInstanceState: Bundle?) {
        // Non-user reports hide and uncheck the block option and hide the picture slots, so report
        // does not block and has no way to add images.
        if (reportType != "user") {
            findViewById<LinearLayout>(ViewIds.blockLayout).visibility = View.GONE
            findViewById<SwitchMaterial>(ViewIds.blockSwitch).isChecked = false
            supportActionBar?.title = ResourceUtils.getString(R.string.report)

            images.forEach {
                it.visibility = View.GONE
            }
            findViewById<TextView>(ViewIds.ac_report_upload_text).visibility = View.GONE
        }else{
            supportActionBar?.title = ResourceUtils.getString(R.string.report_and_block)
            findViewById<SwitchMaterial>(ViewIds.blockSwitch).isChecked = true
            findViewById<LinearLayout>(ViewIds.blockLayout).visibility = View.VISIBLE
            findViewById<TextView>(ViewIds.block_him).text = "* " + ResourceUtils.getString(R.string.block_him)
        }
        // Tapping anywhere on a reason row toggles its checkbox.
        select.forEach {
            it.first.setOnClickListener { _ ->
                it.second.isChecked = ! it.second.isChecked
            }
        }
        findViewById<TextView>(ViewIds.submit).setOnClickListener {
            report()
        }
        // Clicks pass through imagePermission first. A slot that holds a picture opens the viewer
        // for that index with deletion enabled. The add slot opens the picker for the remaining
        // count, and take(6) caps the merged list.
        images.forEachIndexed { index, imageView ->
            imageView.clicks().imagePermission(this).subscribe{
                if(index <= selectedImages.lastIndex){
                    ImageViewActivity.startActivity(this, selectedImages, index, true)
                }else{
                    takePhotoHelper.chooseMultiplePhoto(6 - selectedImages.size, true){
                        selectedImages = (selectedImages + it).take(6)
                    }
                }
            }.addTo(disposables)
        }
        // DeleteImage carries the index of the picture to remove; assigning the edited copy
        // triggers the observer, so the grid redraws.
        RxBusUtils.toObservable(DeleteImage::class.java).subscribe {
            val temp = selectedImages.toMutableList()
            temp.removeAt(it.index)
            selectedImages = temp
        }.addTo(disposables)
    }

    private val takePhotoHelper by lazy {
        TakePhotoHelper(this)
    }



    companion object Launcher {
        /**
         * Checks the ids that each type needs and throws IllegalArgumentException before starting
         * if one is empty: user needs toUserId, moment needs toUserId and momentId, story needs
         * storyId, and answer needs answerId. Other types are not checked. The five values travel
         * as the extras data through data4.
         */
        fun start(context: Context, type: String, toUserId: String = "", momentId: String = "", storyId: String = "", answerId: String = "") {
            if (type == "user" && toUserId == "") {
                throw  IllegalArgumentException("user_id不能为空")
            }
            if (type == "moment") {
                if (toUserId == "") {
                    throw  IllegalArgumentException("user_id不能为空")
                }
                if (momentId == "") {
                    throw  IllegalArgumentException("moment_id不能为空")
                }
            }
            if(type == "story" && storyId == ""){
                throw  IllegalArgumentException("story_id不能为空")
            }
            if(type == "answer" && answerId == ""){
                throw  IllegalArgumentException("answer_id不能为空")
            }
            AnkoInternals.internalStartActivity(
                context,
                ReportActivity::class.java,
                arrayOf(
                    "data" to type,
                    "data1" to toUserId,
                    "data2" to momentId,
                    "data3" to storyId,
                    "data4" to answerId
                )
            )
        }

    }
}
