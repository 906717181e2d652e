package com.torririx.picker

import android.content.Intent
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.ListPopupWindow
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.GridLayoutManager

import com.adgvcxz.addTo
import com.adgvcxz.toBuilder
import com.adgvcxz.recyclerviewmodel.RecyclerAdapter
import com.adgvcxz.recyclerviewmodel.itemClicks
import com.andrognito.flashbar.Flashbar
import com.torririx.base.util.ShowLoading
import com.torririx.base.util.ex.drawable
import com.torririx.base.util.ex.progressDialog
import com.torririx.base.util.ex.string
import com.torririx.picker.item.CameraItemView
import com.torririx.picker.item.CameraViewModel
import com.torririx.picker.item.ItemImageView
import com.torririx.picker.item.ItemImageViewModel

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

import kotlinx.android.synthetic.main.activity_image_picker.*
import kotlinx.android.synthetic.main.item_album.view.*

class ImagePickerActivity : AppCompatActivity() {

    companion object {
        /**
         * Only a result carrying this request code together with RESULT_OK is treated as a
         * finished camera capture in onActivityResult.
         */
        const val REQUEST_CODE_TAKE_PHOTO = 2
    }

    // Read lazily from the "video" extra and false when the extra is absent; it travels to the
    // state in the PickerRequestEvent sent from initBinding.
    private val isVideo by lazy { intent.getBooleanExtra("video", false) }

    // Holds the album list, the current album index and the selected count that initBinding binds
    // to views; its recyclerModel also feeds the grid adapter.
    private val pickerState = AlbumViewModel()
    private val disposables by lazy { CompositeDisposable() }
    // The dialog is created only the first time a ShowLoading event needs it.
    private val loadingDialog by lazy { progressDialog() }

    // A new popup is built on every album tap; the latest one is kept so onDestroy can dismiss it
    // if it is still showing.
    private var popupWindow: ListPopupWindow? = null
    // Toggled by onResume and onPause, so the max-count Flashbar appears only while this screen is
    // in the foreground, not while the preview screen is on top.
    private var resumed = false

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_TAKE_PHOTO && resultCode == RESULT_OK) {
            // Below API 21 the read and write grant on the capture uri is revoked once the camera
            // result is back.
            if (Build.VERSION.SDK_INT < 21) {
                revokeUriPermission(ImagePicker.currentPhotoUri, Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            }
            ImagePicker.apply {
                // The capture replaces any earlier selection and is submitted at once, in single
                // and multi mode alike.
                clearSelection()
                select(currentPhotoUri, true)
                submitSelection()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restored before anything else so a capture result that arrives after the process was
        // recreated still refers to the right uri.
        savedInstanceState?.getParcelable<Uri>("photoUri")?.let { ImagePicker.currentPhotoUri = it }

        setContentView(R.layout.activity_image_picker)
        setSupportActionBar(toolbar)

        // Index 2 of compoundDrawables is the right-hand drawable of the album label.
        album.compoundDrawables[2].setColorFilter(ImagePicker.backgroundColor, PorterDuff.Mode.SRC_IN)
        album.setTextColor(ImagePicker.backgroundColor)
        bottomToolbar.setBackgroundColor(ImagePicker.textColor)
        bottomBar.setBackgroundColor(ImagePicker.textColor)
        apply.setTextColor(ImagePicker.checkColor)
        toolbar.setBackgroundColor(ImagePicker.selectedColor)

        with(supportActionBar) {
            this?.setDisplayShowTitleEnabled(false)
            this?.setDisplayHomeAsUpEnabled(true)
            toolbar.navigationIcon?.setColorFilter(ImagePicker.titleBarColor, PorterDuff.Mode.SRC_IN)
        }
        toolbar.navigationIcon = R.drawable.ic_back.drawable
        toolbar.setNavigationOnClickListener { onBackPressed() }

        recyclerView.layoutManager = GridLayoutManager(this, 3)

        album.setOnClickListener {
            showAlbumPopup()
        }

        // In single mode a tap submits at once, so the apply bar has no use.
        if (ImagePicker.singleMode) {
            bottomToolbar.visibility = View.GONE
        }

        apply.setOnClickListener {
            // Taps on apply with nothing selected are ignored.
            if (ImagePicker.selectedUris.isNotEmpty()) {
                ImagePicker.submitSelection()
            }
        }

        initBinding()
    }

    /** The camera app may outlive this process; the capture's uri comes back with the screen. */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (ImagePicker.hasPhotoUri) outState.putParcelable("photoUri", ImagePicker.currentPhotoUri)
    }

    override fun onDestroy() {
        // The popup window is dismissed before destruction so it is not left attached to a
        // finished activity.
        if (popupWindow != null) {
            if (popupWindow!!.isShowing) {
                popupWindow!!.dismiss()
            }
        }
        super.onDestroy()
        // ImagePicker state outlives the activity, so its callback and subscriptions are cleared
        // here.
        ImagePicker.callback = null
        ImagePicker.disposables.clear()
        disposables.dispose()
    }

    override fun onPause() {
        super.onPause()
        resumed = false
    }

    override fun onResume() {
        super.onResume()
        resumed = true
    }

    private fun initBinding() {
        pickerState.toBuilder {
            section<Int> {
                // distinctUntilChanged makes each behavior below run only when its value actually
                // changes.
                filter { distinctUntilChanged() }
                item {
                    value { currentIndex }
                    behavior { index ->
                        if (index >= 0) {
                            album.text = pickerState.currentModel().albums[index].name
                        }
                    }
                }
                item {
                    value { count }
                    behavior { count ->
                        if (count <= 0) {
                            apply.setText(R.string.button_select)
                            apply.isEnabled = false
                            apply.setTextColor(ImagePicker.checkColor)
                        } else {
                            apply.text = String.format(getString(R.string.button_apply), count)
                            apply.isEnabled = true
                            apply.setTextColor(ImagePicker.buttonColor)
                        }
                    }
                }
            }
        }.addTo(disposables)

        val adapter = RecyclerAdapter(pickerState.recyclerModel) {
            // Any view model that is not ItemImageViewModel gets the camera cell.
            if (it is ItemImageViewModel) ItemImageView() else CameraItemView()
        }
        recyclerView.adapter = adapter

        // Clicked positions map to item models, and ofType splits photo clicks here from camera
        // clicks below.
        adapter.itemClicks().map { pickerState.recyclerModel.currentModel().items[it] }.ofType(ItemImageViewModel::class.java)
            .doOnNext { e ->
                if (ImagePicker.singleMode) {
                    if (ImagePicker.selectedUris.contains(e.currentModel().uri)) {
                        ImagePicker.deselect(e.currentModel().uri)
                    } else {
                        ImagePicker.select(e.currentModel().uri)
                    }
                    ImagePicker.submitSelection()
                } else {
                    // Multi mode previews the whole current album; indexOf gives -1 for a uri not
                    // in the list, which coerceAtLeast turns into 0, so the preview opens at the
                    // first photo.
                    val list = pickerState.currentModel().albums[pickerState.currentModel().currentIndex].photos
                    val selectedPos = list.indexOf(e.currentModel().uri)
                    ImagePreviewActivity.previewUris = list
                    ImagePreviewActivity.start(this, selectedPos.coerceAtLeast(0))
                }
            }
            .subscribe().addTo(disposables)

        adapter.itemClicks().map { pickerState.recyclerModel.currentModel().items[it] }.ofType(CameraViewModel::class.java)
            .subscribe { ImagePicker.openCamera(this) }.addTo(disposables)

        // Sent only after the bindings above are subscribed, so the state updates that follow it
        // reach the views.
        pickerState.action.onNext(PickerRequestEvent(this, isVideo))

        // Any SelectedImages event closes the picker.
        RxBus.observeType(SelectedImages::class.java)
            .subscribe {
                finish()
            }.addTo(disposables)

        RxBus.observeType(MaxCountReached::class.java)
            .filter { resumed && !ImagePicker.singleMode }
            .subscribe {
                Flashbar.Builder(this)
                    .gravity(Flashbar.Gravity.TOP)
                    .duration(1500)
                    .castShadow(false)
                    .backgroundColor(ImagePicker.accentColor)
                    .message(String.format(R.string.max_count_reached.string, ImagePicker.maxCount))
                    .build()
                    .show()
            }.addTo(disposables)

        RxBus.observeType(ShowLoading::class.java)
            .filter {
                // Show requests pass only while resumed, but hide requests always pass so an open
                // dialog can still be closed.
                if (it.loading) {
                    lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)
                } else {
                    true
                }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                when {
                    // Resumed state is checked again because observeOn can deliver the event
                    // later, after the screen has paused.
                    lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED) &&
                        it.loading && !loadingDialog.isShowing -> loadingDialog.show()
                    !it.loading -> {
                        loadingDialog.dismiss()
                    }
                }
            }).addTo(disposables)
    }

    private fun showAlbumPopup() {
        popupWindow = ListPopupWindow(this@ImagePickerActivity)
        popupWindow?.setModal(true)
        // Sizes are in dp and converted with the density; at density 2.0 the width of 216 becomes
        // 432 pixels.
        val pixelDensity = resources.displayMetrics.density
        popupWindow?.setContentWidth((216 * pixelDensity).toInt())
        popupWindow?.setHorizontalOffset((16 * pixelDensity).toInt())
        popupWindow?.setVerticalOffset((-48 * pixelDensity).toInt())
        popupWindow?.setAdapter(object : BaseAdapter() {
            // Each adapter call reads the current model, so the list reflects the albums at the
            // time of drawing.
            override fun getCount() = pickerState.currentModel().albums.size

            override fun getItem(position: Int) = pickerState.currentModel().albums[position]

            override fun getItemId(position: Int) = position.toLong()

            override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
                val view = convertView ?: LayoutInflater.from(this@ImagePickerActivity).inflate(R.layout.item_album, parent, false)
                val album = pickerState.currentModel().albums[position]
                ImagePicker.loadImage(view.albumCover, album.cover, 192, 192)
                view.name.text = album.name
                view.count.text = album.photos.size.toString()
                return view
            }
        })
        popupWindow?.setAnchorView(toolbar)
        // Height grows with the album count but is capped at six rows; ten albums still give a
        // six-row popup that scrolls.
        popupWindow?.setHeight(resources.getDimensionPixelSize(R.dimen.album_item_height) * pickerState.currentModel().albums.size.coerceAtMost(6))
        // Lets a drag that starts on the album label open the popup.
        album.setOnTouchListener(popupWindow?.createDragToOpenListener(album))
        popupWindow?.setOnItemClickListener(AdapterView.OnItemClickListener { _, _, position, _ ->
            pickerState.action.onNext(SetIndex(position))
            popupWindow?.dismiss()
        })
        popupWindow?.show()
    }
}
