/*
 * Shows a full-screen, zoomable, pageable preview of images and lets the user toggle each one's
 * selection. A caller fills previewUris and then calls start with a page index. The view model
 * copies that list once, and the pager reads its pages from the view model. Tapping the screen
 * selects or deselects the visible image through ImagePicker. The view model's checked and count
 * values drive the checkbox and the apply button. Bus events close the screen or show a limit
 * warning, and every subscription is released in onDestroy.
 */
package com.torririx.picker

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.adgvcxz.addTo
import com.adgvcxz.toBuilder
import com.andrognito.flashbar.Flashbar
import com.torririx.base.util.ex.ResourceUtils
import io.reactivex.disposables.CompositeDisposable
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase
import kotlinx.android.synthetic.main.activity_image_preview.*
import kotlinx.android.synthetic.main.item_image_preview.view.*

/**
 * 图片预览界面
 *
 * 带缩放 带选择 带翻页 三合一
 */
class ImagePreviewActivity : AppCompatActivity() {

    companion object {
        /**
         * Shared list read once when this screen's view model is created, so it must be filled
         * before start() is called. It is replaced with an empty list in onDestroy when the screen finishes.
         */
        var previewUris = listOf<Uri>()

        fun start(context: Context, index: Int) {
            context.startActivity(Intent(context, ImagePreviewActivity::class.java).apply {
                putExtra("index", index)
            })
        }
    }

    // Set true in onResume and false in onPause, so the limit warning below appears only while
    // this screen is in front.
    private var resumed = false

    // Sets the bits with OR or clears them with AND-NOT, leaving other flags untouched, then
    // assigns the attributes back so the window applies them.
    private fun setWindowFlag(bits: Int, on: Boolean) {
        val win = window
        val winParams = win.attributes
        if (on) {
            winParams.flags = winParams.flags or bits
        } else {
            winParams.flags = winParams.flags and bits.inv()
        }
        win.attributes = winParams
    }

    // Holds every subscription made in initBinding; onDestroy disposes them all at once.
    val disposables: CompositeDisposable by lazy {
        CompositeDisposable()
    }

    // Lazy, so the copy is taken on first use inside onCreate, after the caller filled
    // previewUris. Because toList copies, clearing previewUris later leaves the pages intact. The
    // start index defaults to 0 when the extra is missing.
    private val viewModel: ImagePreviewViewModel by lazy {
        ImagePreviewViewModel(previewUris.toList(), intent.getIntExtra("index", 0))
    }

    fun initBinding() {
        viewModel.toBuilder {
            section<Boolean> {
                // Repeated equal values are dropped, so the checkbox is set only when the checked
                // state actually flips.
                filter { distinctUntilChanged() }
                item {
                    value { checked }
                    behavior { checkBox.isChecked = it }
                }
            }
            section<Int> {
                filter { distinctUntilChanged() }
                item {
                    value { count }
                    behavior {
                        // With a count of 0 the button shows the default label and is disabled.
                        // With a count of 3 it shows button_apply formatted with 3 and becomes
                        // clickable.
                        if (it <= 0) {
                            apply.setText(R.string.button_default)
                            apply.isEnabled = false
                            apply.setTextColor(ImagePicker.checkColor)
                        } else {
                            apply.text = String.format(getString(R.string.button_apply), it)
                            apply.isEnabled = true
                            apply.setTextColor(ImagePicker.buttonColor)
                        }
                    }
                }
            }
        }.addTo(disposables)

        // Any SelectedImages event closes this preview.
        RxBus.observeType(SelectedImages::class.java)
            .subscribe { finish() }
            .addTo(disposables)

        // Only warn about the selection limit while this screen is in front
        RxBus.observeType(MaxCountReached::class.java)
            .filter { resumed && !ImagePicker.singleMode }
            .subscribe {
                // Shows a 1500 ms bar at the top in the accent color, with the message formatted
                // with ImagePicker.maxCount.
                val builder = Flashbar.Builder(this)
                builder.gravity(Flashbar.Gravity.TOP)
                builder.duration(1500)
                builder.castShadow(false)
                builder.backgroundColor(ImagePicker.accentColor)
                builder.message(String.format(ResourceUtils.getString(R.string.toast_max_count), ImagePicker.maxCount))
                builder.build().show()
            }
            .addTo(disposables)
    }

    // Window flags are set before super.onCreate and setContentView so the layout can extend under
    // the status bar.
    override fun onCreate(savedInstanceState: Bundle?) {
        // Translucent status bar
        if (Build.VERSION.SDK_INT in 19..20) {
            setWindowFlag(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, true)
        }
        if (Build.VERSION.SDK_INT >= 19) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }
        // On API 21+ the translucent flag is cleared so the transparent statusBarColor is the one
        // drawn.
        if (Build.VERSION.SDK_INT >= 21) {
            setWindowFlag(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false)
            window.statusBarColor = Color.TRANSPARENT
        }

        super.onCreate(savedInstanceState)


        setContentView(R.layout.activity_image_preview)

        apply.setTextColor(ImagePicker.checkColor)
        cancel.setTextColor(ImagePicker.iconColor)
        cancel.setOnClickListener {
            finish()
        }
        apply.setOnClickListener {
            // Submitting with an empty selection is ignored.
            if (ImagePicker.selectedUris.isNotEmpty()) {
                ImagePicker.submitSelection()
            }
        }

        // Each page is freshly inflated, and instantiateItem returns the view itself, so the
        // identity check in isViewFromObject is enough.
        viewPager.adapter = object : PagerAdapter() {
            override fun isViewFromObject(view: View, `object`: Any): Boolean {
                return view == `object`
            }

            override fun getCount(): Int {
                return viewModel.currentModel().paths.size
            }

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                // 需要实现View的重复利用，减少不必要的view生成
                val view = LayoutInflater.from(this@ImagePreviewActivity).inflate(R.layout.item_image_preview, null)
                val uri = viewModel.currentModel().paths[position]
                val displayType = ImageViewTouchBase.DisplayType.FIT_TO_SCREEN
                view.imageView.displayType = displayType
                // The scaled size is passed as the target width and height, so the loader decodes
                // near display size rather than full resolution.
                val expectedSize = ImageUtils.getScaledSize(uri, this@ImagePreviewActivity)
                ImagePicker.loadImage(view.imageView, viewModel.currentModel().paths[position], expectedSize.x, expectedSize.y)
                container.addView(view)
                return view
            }

            override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
                container.removeView(`object` as View)
            }
        }

        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // Sends the visible page to the view model as SetIndex, so its state follows the
                // page shown.
                viewModel.action.onNext(SetIndex(position))
            }
        })

        initBinding()

        // Toggles the visible page's uri: selected images are deselected, others are selected.
        root.setOnClickListener {
            val uri = viewModel.currentModel().paths[viewPager.currentItem]
            if (uri in ImagePicker.selectedUris) {
                ImagePicker.deselect(uri)
            } else {
                ImagePicker.select(uri)
            }
        }

        // Set after the adapter and listener exist, so a nonzero index fires onPageSelected. For
        // index 0 no event fires, but the view model already starts from the same extra.
        viewPager.currentItem = intent.getIntExtra("index", 0)
    }

    override fun onDestroy() {
        super.onDestroy()
        disposables.dispose()
        // isFinishing is false when the activity is destroyed only to be recreated, such as on
        // rotation. The list is kept in that case so the new instance's view model can copy it
        // again.
        if (isFinishing) {
            previewUris = listOf()
        }
    }

    override fun onPause() {
        super.onPause()
        resumed = false
    }

    override fun onResume() {
        super.onResume()
        resumed = true
    }
}
