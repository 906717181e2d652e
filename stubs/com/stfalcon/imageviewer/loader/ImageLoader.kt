// Stand-in for StfalconImageViewer's (com.stfalcon.imageviewer, not served) image loader callback.
package com.stfalcon.imageviewer.loader

import android.widget.ImageView

fun interface ImageLoader<T> {
    fun loadImage(imageView: ImageView, image: T)
}
