/*
 * Shows a swipeable preview of local image files with an optional delete action. The companion's
 * start puts the paths, the starting index and the delete flag into intent extras, which the lazy
 * fields and initView read back. initView installs a pager adapter that inflates one zoomable view
 * per path, keeps the selected index in currentPage, and then jumps to the requested page. Once
 * the user confirms in a dialog, the delete menu item posts DeleteImage on the bus and closes the
 * screen.
 */
package com.ixbeno.ui.common

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.afollestad.materialdialogs.MaterialDialog
import com.torririx.base.util.ex.RxBusUtils
import com.sudy.dating.R
import com.ixbeno.ViewIds
import com.ixbeno.ui.base.BaseActivity
import com.ixbeno.ui.base.EmptyModel
import com.ixbeno.ui.base.ScreenViewModel
import com.ixbeno.utils.DeleteImage
import com.ixbeno.utils.extensions.GlideBuilder
import com.ixbeno.utils.extensions.Scale

import it.sephiroth.android.library.imagezoom.ImageViewTouch
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase

import java.io.File

import org.jetbrains.anko.startActivity

/**
 * 预览大图
 */
class ImageViewActivity : BaseActivity<ScreenViewModel, EmptyModel>() {

    companion object {

        /**
         * The keys "data", "data1" and "data2" must match the keys read in showDelete, images and
         * initView. The list becomes an array because it is read back with getStringArrayExtra.
         */
        fun start(context: Context, paths: List<String>, position: Int, showDelete: Boolean) {
            context.startActivity<ImageViewActivity>("data" to paths.toTypedArray(), "data1" to position, "data2" to showDelete)
        }

        fun startActivity(context: Context, paths: List<String>, position: Int, showDelete: Boolean) = start(context, paths, position, showDelete)

    }

    /**
     * Lazy, because an activity's intent is not available while the object is being constructed.
     * If the extra is missing, it is false and no delete menu appears.
     */
    private val showDelete by lazy { intent.getBooleanExtra("data2", false) }

    /**
     * A missing extra gives an empty array, so getCount is 0 and the pager shows nothing.
     */
    private val images: Array<String> by lazy { intent.getStringArrayExtra("data") ?: arrayOf() }

    private var currentPage = 0

    override val layoutId = R.layout.ac_post_moment_preview

    override val viewModel = ScreenViewModel()

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        findViewById<ViewPager>(ViewIds.viewPager).adapter = object : PagerAdapter() {
            override fun getCount() = images.size

            // Each page's key is its inflated root view, which instantiateItem returns.
            override fun isViewFromObject(view: View, `object`: Any) = view == `object`

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                // The view is inflated without a parent and then added to the container by hand.
                // Each entry is opened as a File, so paths must point to local files.
                val photoView = LayoutInflater.from(this@ImageViewActivity).inflate(R.layout.item_picker_image_preview,
                        null).apply {
                    findViewById<ImageViewTouch>(R.id.imageView).let {
                        it.displayType = ImageViewTouchBase.DisplayType.FIT_IF_BIGGER
                        GlideBuilder(it, File(images[position])).apply {
                            setScale(Scale.FIT)
                        }.into()
                    }
                }
                container.addView(photoView)
                return photoView
            }

            override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
                // Removes the same view that instantiateItem added and returned as its key.
                container.removeView(`object` as View)
            }
        }

        // Only page selection matters here. It keeps currentPage in step with swipes so the delete
        // action targets the visible image.
        findViewById<ViewPager>(ViewIds.viewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageSelected(position: Int) {
                currentPage = position
            }

        })

        // The adapter is already set, so currentItem selects an existing page. For example, 2 with
        // three paths opens on the third image.
        currentPage = intent.getIntExtra("data1", 0)
        findViewById<ViewPager>(ViewIds.viewPager).currentItem = currentPage
    }

    /**
     * The delete item is inflated only when showDelete is true, so menu_delete can only be
     * selected in that case.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        if (showDelete) {
            menuInflater.inflate(R.menu.menu_delete, menu)
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Deleting needs confirmation. The negative button just dismisses the dialog, and nothing
        // is posted.
        if (item.itemId == R.id.menu_delete) {
            MaterialDialog(this).show {
                message(R.string.sure_to_delete)
                positiveButton(R.string.delete) {
                    // currentPage is an index into the paths list given to start. The
                    // receiver of DeleteImage maps it back to that list.
                    RxBusUtils.post(DeleteImage(currentPage))
                    finish()
                }
                negativeButton(R.string.cancel)
            }
        }
        return super.onOptionsItemSelected(item)
    }

}
