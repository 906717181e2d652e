// Stand-in for StfalconImageViewer (com.stfalcon.imageviewer, not served): a full-screen dialog
// that pages through the images, each loaded by the caller's ImageLoader, from a start position.
package com.stfalcon.imageviewer

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.stfalcon.imageviewer.loader.ImageLoader

class StfalconImageViewer<T> private constructor(private val builder: Builder<T>) {

    private val dialog = Dialog(builder.context, android.R.style.Theme_Black_NoTitleBar_Fullscreen)

    fun show(): StfalconImageViewer<T> {
        val pager = ViewPager2(builder.context).apply {
            setBackgroundColor(Color.BLACK)
            adapter = ImagesAdapter(builder.images, builder.loader) { dialog.dismiss() }
            setCurrentItem(builder.startPosition, false)
        }
        dialog.setContentView(pager)
        if (!builder.hiddenStatusBar) dialog.window?.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        dialog.show()
        return this
    }

    fun dismiss() = dialog.dismiss()

    private class ImagesAdapter<T>(
        private val images: List<T>, private val loader: ImageLoader<T>, private val onClick: () -> Unit
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // Each page is a plain ImageView fitted to the screen, without the pinch zoom or
            // swipe-to-dismiss of StfalconImageViewer, and a tap on it closes the dialog.
            val view = ImageView(parent.context).apply {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                scaleType = ImageView.ScaleType.FIT_CENTER
                setOnClickListener { onClick() }
            }
            return object : RecyclerView.ViewHolder(view) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            loader.loadImage(holder.itemView as ImageView, images[position])
        }

        override fun getItemCount() = images.size
    }

    class Builder<T>(internal val context: Context, internal val images: List<T>, internal val loader: ImageLoader<T>) {
        internal var startPosition = 0
        internal var hiddenStatusBar = true

        fun withStartPosition(position: Int) = apply { startPosition = position }
        fun withHiddenStatusBar(value: Boolean) = apply { hiddenStatusBar = value }
        fun build() = StfalconImageViewer(this)
        fun show() = build().show()
    }
}
