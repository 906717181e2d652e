/*
 * Lets an Activity or Fragment get an image or video path from the camera, a picker or a UCrop
 * square crop, and publishes each path on action. For a camera shot, takePhoto writes to a
 * timestamped temp file through a FileProvider URI. The host must forward its onActivityResult
 * here; a shot is then either cropped or emitted as is. Gallery picks arrive as RxBus
 * SelectedImages events, and UCrop results return under UCrop.REQUEST_CROP and emit the crop's
 * output path. ImagePicker settings are global, so each choose method sets them again before
 * launching.
 */
package com.ixbeno.utils

import android.app.Activity
import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import com.adgvcxz.addTo
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItems
import com.torririx.base.util.decodeSampledBitmap
import com.torririx.base.util.ex.ResourceUtils
import com.torririx.picker.ImagePicker
import com.torririx.picker.RxBus
import com.torririx.picker.SelectedImages
import com.sudy.dating.R
import com.ixbeno.utils.extensions.app
import com.yalantis.ucrop.UCrop
import timber.log.Timber
import io.reactivex.subjects.PublishSubject
import java.io.File
import java.io.IOException

/**
 * Exactly one of activity or fragment is set, depending on the constructor; launch methods try
 * both, but only the non-null host starts anything.
 */
class TakePhotoHelper {
    private var activity: Activity? = null
    private var fragment: Fragment? = null
    /**
     * Set only by takePhoto; onActivityResult checks isInitialized first, so a camera result
     * without an earlier takePhoto on this instance is ignored.
     */
    private lateinit var imageFile: File
    private var saveToGallery = false
    /**
     * Emits the absolute path of each captured, picked or cropped file; serialized so onNext calls
     * from picker events and activity results don't overlap.
     */
    val action = PublishSubject.create<String>().toSerialized()

    /**
     * When true, single picks and camera shots go through cropImage2 and the emitted path comes
     * from the UCrop result; when false, the raw path is emitted at once.
     */
    var cropEnabled = true

    constructor(activity: Activity) {
        this.activity = activity
    }

    constructor(fragment: Fragment) {
        this.fragment = fragment
    }

    /**
     * For a fragment this is null while it is not attached to an activity.
     */
    private fun resolveActivity(): Activity? {
        return activity ?: fragment?.activity
    }

    /**
     * Starts UCrop with a 1:1 ratio and output capped at 720x720; the result comes back through
     * onActivityResult as UCrop.REQUEST_CROP.
     */
    private fun cropImage2(sourceUri: Uri) {
        val options = UCrop.Options()
        options.setToolbarColor(ResourceUtils.getColor(R.color.c6))
        options.setStatusBarColor(ResourceUtils.getColor(R.color.colorPrimaryDark))
        options.setActiveWidgetColor(ResourceUtils.getColor(R.color.c1))
        options.setToolbarWidgetColor(ResourceUtils.getColor(R.color.c73))
        // Caps the size of the bitmap UCrop decodes from the source for its crop view.
        options.setMaxBitmapSize(4096)


        // When the named file is absent, ensureDirs runs before createNewFile so the parent
        // directory exists.
        if (!createTempImageFile().exists()) {
            CacheFiles.ensureDirs()
            createTempImageFile().createNewFile()
        }

        // The activity form sends the crop result to the Activity, the fragment form to the
        // Fragment's own onActivityResult.
        activity?.let {
            UCrop.of(sourceUri, Uri.fromFile(createTempImageFile()))
                    .withAspectRatio(1F, 1F)
                    .withOptions(options)
                    .withMaxResultSize(720, 720)
                    .start(it)
        }

        fragment?.let {
            UCrop.of(sourceUri, Uri.fromFile(createTempImageFile()))
                    .withAspectRatio(1F, 1F)
                    .withOptions(options)
                    .withMaxResultSize(720, 720)
                    .start(it.requireContext(), it)
        }
    }

    /**
     * Names a PNG in CacheFiles.tempDir after the current millisecond, so calls in different
     * milliseconds give different names; nothing is created on disk here.
     */
    private fun createTempImageFile(): File {
        return File(CacheFiles.tempDir, "${System.currentTimeMillis()}.png")
    }

    /**
     * Multi-select up to maxCount; the chosen absolute paths go straight to complete instead of
     * action, with no crop step.
     */
    fun chooseMultiplePhoto(maxCount: Int, enableCamera: Boolean, complete: ((List<String>) -> Unit)?) {
        ImagePicker.singleMode = false
        ImagePicker.enableCamera = enableCamera
        ImagePicker.maxCount = maxCount
        // The callback lives on the shared ImagePicker object, so any later call that sets it
        // replaces this one.
        ImagePicker.callback = {
            complete?.invoke(it.mapNotNull { file ->
                file.absolutePath
            })
        }
        // Same FileProvider authority string that takePhoto uses for its camera URI.
        ImagePicker.authority = "com.sudy.dating.FileProvider"

        fragment?.let {
            ImagePicker.startFromFragment(it)
        }
        activity?.let {
            ImagePicker.startFromActivity(it)
        }
    }

    /**
     * Opens the picker in single mode without camera and waits on RxBus for the SelectedImages
     * event.
     */
    fun choosePhoto() {
        ImagePicker.singleMode = true
        ImagePicker.enableCamera = false
        ImagePicker.authority = "com.sudy.dating.FileProvider"

        fragment?.let {
            ImagePicker.startFromFragment(it)
        }
        activity?.let {
            ImagePicker.startFromActivity(it)
        }

        // The subscription is kept in ImagePicker.disposables rather than in this helper, so it
        // stays active until that container is cleared.
        RxBus.observeType(SelectedImages::class.java).subscribe {
            // Only the first image is used; an empty selection emits nothing.
            it.images.firstOrNull()?.let {
                if (cropEnabled) {
                    // The cropped path reaches action later, through onActivityResult.
                    cropImage2(ImagePicker.fileToUri(app, it))
                } else {
                    action.onNext(it.absolutePath)
                }
            }
        }.addTo(ImagePicker.disposables)
    }

    /**
     * Same flow as choosePhoto with true passed to the start calls; the first selected item's path
     * is emitted without any crop.
     */
    fun chooseVideo2() {
        ImagePicker.singleMode = true
        ImagePicker.enableCamera = false
        ImagePicker.authority = "com.sudy.dating.FileProvider"

        fragment?.let {
            ImagePicker.startFromFragment(it, true)
        }
        activity?.let {
            ImagePicker.startFromActivity(it, true)
        }

        RxBus.observeType(SelectedImages::class.java).subscribe {
            action.onNext(it.images.first().absolutePath)
        }.addTo(ImagePicker.disposables)
    }

    /**
     * Call from the host's onActivityResult; it handles request code 2 from takePhoto and
     * UCrop.REQUEST_CROP and ignores other codes. A UCrop error in the extras is only printed.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // 异常判断
        (data?.getSerializableExtra(UCrop.EXTRA_ERROR) as? Throwable)?.printStackTrace()
        when (requestCode) {
            // 拍照返回时
            2 -> {
                // Cancelled captures emit nothing; the temp file created by takePhoto stays on
                // disk.
                if (resultCode == Activity.RESULT_OK) {
                    val activity = resolveActivity()
                    if (activity != null) {
                        if (::imageFile.isInitialized) {
                            if (cropEnabled) {
                                cropImage2(Uri.fromFile(imageFile))
                            } else {
                                if (saveToGallery) {
                                    // Registers the photo in MediaStore.Images, then adds a micro
                                    // thumbnail row linked to it and writes a JPEG at quality 80
                                    // into that row.
                                    val values = ContentValues()
                                    values.put(MediaStore.Images.Media.TITLE, imageFile.name)
                                    values.put(MediaStore.Images.Media.DISPLAY_NAME, imageFile.name)
                                    values.put(MediaStore.Images.Media.DESCRIPTION, "Torririx")
                                    values.put(MediaStore.Images.Media.MIME_TYPE, "image/png")
                                    values.put(MediaStore.MediaColumns.DATA, imageFile.absolutePath)
                                    values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis())
                                    values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis())
                                    val uri = activity.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)!!
                                    // Reads the trailing numeric id of the new row's URI, e.g. a
                                    // URI ending in /42 gives 42, which becomes the thumbnail's
                                    // IMAGE_ID.
                                    val id = ContentUris.parseId(uri)
                                    try {
                                        val thumbValues = ContentValues(4)
                                        val filePath = imageFile.absolutePath
                                        val originalBitmap = decodeSampledBitmap(filePath)
                                        val contentResolver = activity.contentResolver
                                        thumbValues.put(MediaStore.Images.Thumbnails.KIND, MediaStore.Images.Thumbnails.MICRO_KIND)
                                        thumbValues.put(
                                                MediaStore.Images.Thumbnails.IMAGE_ID,
                                                id.toInt())
                                        thumbValues.put(MediaStore.Images.Thumbnails.HEIGHT, originalBitmap.width)
                                        thumbValues.put(MediaStore.Images.Thumbnails.WIDTH, originalBitmap.height)
                                        val url = contentResolver.insert(
                                                MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                                                thumbValues)
                                        if (url != null) {
                                            val thumbOut = contentResolver.openOutputStream(url)
                                            originalBitmap.compress(Bitmap.CompressFormat.JPEG,
                                                    80, thumbOut)
                                            thumbOut?.close()
                                        }
                                    } catch (ignored: IOException) {
                                        ignored.printStackTrace()
                                    }
                                }
                                // Without crop, the original capture path is emitted whether or
                                // not the gallery insert ran.
                                action.onNext(imageFile.absolutePath)
                            }
                        }
                    }
                }
            }
            // 裁剪图片返回时
            UCrop.REQUEST_CROP -> {
                if (resultCode == Activity.RESULT_OK) {
                    Timber.d("=====" + data)
                    data?.let {
                        // getOutput reads the destination URI that cropImage2 passed to UCrop, and
                        // its file path is what gets emitted.
                        val resultUri = UCrop.getOutput(it)!!
                        Timber.d("path ${resultUri.path!!}")
                        action.onNext(UCrop.getOutput(it)!!.path!!)
                    }
                }
            }
        }
    }

    /**
     * Index 0 of take_photo_arr starts the camera and any other index opens the picker; nothing
     * shows if no activity is reachable.
     */
    fun showTakePhotoDialog() {
        resolveActivity()?.let {
            MaterialDialog(it).show {
                listItems(items = ResourceUtils.getStringArray(R.array.take_photo_arr).toList()) { _, index, _ ->
                    if (index == 0) {
                        takePhoto()
                    } else {
                        choosePhoto()
                    }
                }
            }
        }
    }

    /**
     * Does nothing when no activity is reachable.
     */
    fun takePhoto() {
        val activity = resolveActivity()
        if (activity != null) {
            // Kept in imageFile so onActivityResult can find the capture after the camera app
            // returns.
            imageFile = createTempImageFile()
            if (!imageFile.exists()) {
                CacheFiles.ensureDirs()
                imageFile.createNewFile()
            }
            // A content URI from FileProvider lets the camera app write into this app's cache
            // file.
            val photoUri = FileProvider.getUriForFile(activity, "com.sudy.dating.FileProvider", imageFile)
            val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            takePictureIntent.putExtra("orientation", 0)
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri)

            // Only the held host launches; request code 2 is what onActivityResult matches for a
            // capture.
            fragment?.startActivityForResult(takePictureIntent, 2)
            this.activity?.startActivityForResult(takePictureIntent, 2)
        }
    }
}
