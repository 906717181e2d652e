/*
 * Keeps the picker's global settings and selection state, launches the picker activity and the
 * camera, and turns a finished selection into local files. select and deselect change selectedUris
 * and announce each change on RxBus. submitSelection copies every selected Uri into cache/temp,
 * passes the files to callback and then posts SelectedImages. Starting the picker clears the
 * selection and the tap debounce first, and openCamera must run before currentPhotoUri is read.
 */
package com.torririx.picker

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import android.util.Log
import android.widget.ImageView
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import com.adgvcxz.addTo
import com.torririx.base.BaseApplication
import com.torririx.base.util.ShowLoading
import com.torririx.base.util.ex.applyHttpSchedulers
import com.torririx.base.util.ex.catchError
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

object ImagePicker {
    val textColor = 0xffffffff.toInt()
    var selectedColor = 0xFF0000FF.toInt()
    var backgroundColor = 0xff000000.toInt()
    var checkColor = 0xFF0000FF.toInt()
    val buttonColor = 0xFF0000FF.toInt()
    val iconColor = 0xFFFFFFFF.toInt()
    var titleBarColor = 0xFF000000.toInt()
    val dividerColor = 0xFFffffff.toInt()
    val toolbarColor = 0xFF000000.toInt()
    val overlayColor = 0xFFffffff.toInt()
    var accentColor = 0xFFffffff.toInt()

    var enableCamera: Boolean = true
    var maxCount: Int = 1
    var singleMode = false

    val disposables by lazy { CompositeDisposable() }
    var authority = "com.sudy.dating"
    var application: Application? = null

    /**
     * Takes the view, the Uri, the width, the height, a flag and a bitmap; loadImage always passes
     * true and null for the last two.
     */
    var imageLoader: ((ImageView, Uri, Int, Int, Boolean, Bitmap?) -> Unit)? = null
    /**
     * Used by the 500 ms debounce in submitSelection; the start methods reset it to 0, so the
     * first tap after opening always goes through.
     */
    private var lastClickTime: Long = 0
    /**
     * Called at most once per successful submit, then set to null, so a later submit with no new
     * callback only posts SelectedImages.
     */
    var callback: ((List<File>) -> Unit)? = null
    internal lateinit var currentPhotoUri: Uri
    /**
     * Check this before reading currentPhotoUri, because reading the lateinit property before
     * openCamera sets it throws.
     */
    internal val hasPhotoUri get() = ::currentPhotoUri.isInitialized
    /**
     * Kept in selection order and capped at maxCount by select.
     */
    internal val selectedUris = mutableListOf<Uri>()


    internal fun submitSelection() {
        // ignore repeated taps within 500 ms
        if (System.currentTimeMillis() - lastClickTime > 500) {
            lastClickTime = System.currentTimeMillis()
            // Shows the loading indicator, then maps each Uri to a copied file, so two selected
            // Uris give a list of two files. On an error or an empty list the indicator is hidden,
            // and the filter stops the callback from running.
            Observable.just(ShowLoading(true))
                .doOnNext { RxBus.post(it) }
                .map { selectedUris.map { uri -> copyUriToFile(uri) } }
                .applyHttpSchedulers()
                .catchError { it.printStackTrace();RxBus.post(ShowLoading(false)) }
                .doOnNext { if (it.isEmpty()) RxBus.post(ShowLoading(false)) }
                .filter { it.isNotEmpty() }
                .subscribe {
                    // Order matters: the callback gets the files before callback is set to null
                    // and the selection is cleared.
                    RxBus.post(ShowLoading(false))
                    callback?.invoke(it)
                    RxBus.post(SelectedImages(it))
                    callback = null
                    clearSelection()

                }.addTo(disposables) // ties the subscription to disposables

        }
    }

    /**
     * Posts SetChecked(false) only when the Uri was actually selected.
     */
    internal fun deselect(uri: Uri) {
        if (selectedUris.contains(uri)) {
            selectedUris.remove(uri)
            RxBus.post(SetChecked(uri, false))
        }
    }

    fun startFromActivity(activity: Activity, video: Boolean = false) {
        clearSelection()
        lastClickTime = 0
        val intent = Intent(activity, ImagePickerActivity::class.java).putExtra("video", video)
        activity.startActivity(
            intent
        )
    }

    fun startFromFragment(fragment: Fragment, video: Boolean = false) {
        clearSelection()
        lastClickTime = 0
        val intent =
            Intent(fragment.activity, ImagePickerActivity::class.java).putExtra("video", video)
        fragment.startActivity(intent)
    }


    /**
     * Uris already selected are ignored. At maxCount nothing is added and MaxCountReached is
     * posted instead.
     */
    internal fun select(uri: Uri, checked: Boolean = false) {
        if (selectedUris.contains(uri).not()) {
            // With maxCount 1, the first Uri is added and checked; a second, different Uri only
            // triggers MaxCountReached.
            if (selectedUris.size < maxCount) {
                selectedUris.add(uri)
                RxBus.post(SetChecked(uri, true))
            } else {
                RxBus.post(MaxCountReached)
            }
        }
    }

    internal fun openCamera(activity: Activity) {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // The name comes from the current time in milliseconds, so each capture normally gets a
        // new file in the cache directory.
        val tmpFile = File(application?.cacheDir, "${System.currentTimeMillis()}.png")
        if (!tmpFile.exists()) {  //如果不存在，就新建
            tmpFile.createNewFile()
        }
        // Stored so the capture result can be found later; the content Uri is what lets the camera
        // app write into the private cache file.
        this.currentPhotoUri = fileToUri(activity, tmpFile)

        intent.putExtra(MediaStore.Images.Media.ORIENTATION, 0)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, this.currentPhotoUri)
        activity.startActivityForResult(intent, ImagePickerActivity.REQUEST_CODE_TAKE_PHOTO)
    }

    fun clearSelection() {
        selectedUris.clear()
    }

    /**
     * Opens the Uri read-only through the content resolver and streams its bytes into a file of
     * the same display name under cache/temp. A file that already has that name is overwritten.
     */
    fun copyUriToFile(uri: Uri): File {
        Log.e("ImagePicker", "uri  $uri")

        val parcelDescriptor =
            BaseApplication.context.contentResolver.openFileDescriptor(uri, "r", null)
        val fileDescriptor = parcelDescriptor?.fileDescriptor
        val descriptor = FileInputStream(fileDescriptor)

        // Wrapping the name in File(...).name keeps only its last segment, so "a/b.jpg" becomes
        // "b.jpg".
        val file = File(getTempDir(), File(BaseApplication.context.contentResolver.getFileName(uri)).name)
        val output = FileOutputStream(file)
        // The nested use blocks close the output, the input and then the descriptor, even when the
        // copy throws.
        parcelDescriptor.use { descriptor.use { output.use { descriptor.copyTo(output) } } }
        return file
    }

    /**
     * Creates cache/temp when it is absent and returns that directory either way.
     */
    internal fun getTempDir(): File {
        val dir = File(BaseApplication.context.cacheDir, "temp")
        if (!dir.exists() || dir.isFile) {
            dir.mkdir()
        }
        return dir
    }

    fun loadImage(imageView: ImageView, uri: Uri?, width: Int, height: Int) {
        // When the Uri is null or no imageLoader is set, nothing happens.
        uri?.let {
            imageLoader?.invoke(imageView, it, width, height, true, null)
        }
    }

    /**
     * authority must match a FileProvider declared by the app; FileProvider rejects files outside
     * its configured paths.
     */
    fun fileToUri(activity: Context, file: File): Uri {
        return FileProvider.getUriForFile(
            activity,
            authority,
            file
        )
    }
}
