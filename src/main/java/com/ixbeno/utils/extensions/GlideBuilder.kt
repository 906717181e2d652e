package com.ixbeno.utils.extensions

import android.net.Uri
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.bumptech.glide.load.resource.bitmap.f
import com.bumptech.glide.load.resource.bitmap.i
import com.bumptech.glide.load.resource.bitmap.j
import com.bumptech.glide.load.resource.bitmap.k
import com.bumptech.glide.load.resource.bitmap.w
import com.torririx.base.util.GlideApp
import com.ixbeno.utils.LargeRadiusBlur
import timber.log.Timber
import java.io.File

/**
 * Collects image options, and into() then builds and starts one load into imageView. A null uri is
 * passed to load as null.
 */
class GlideBuilder(private val imageView: ImageView, private val uri: Uri?) {
    constructor(imageView: ImageView, uri: String?) : this(imageView, uri?.let { Uri.parse(it) })
    constructor(imageView: ImageView, file: File?) : this(imageView, file?.let { Uri.fromFile(file) })

    private var circleCrop = false
    private var roundedCornerRadius = 0
    private var blur = false
    /**
     * -1 means unset for placeholder, error, fallback and resize. Each is applied only when
     * changed.
     */
    private var placeholderRes: Int = -1
    private var resizeWidth: Int = -1
    private var resizeHeight: Int = -1
    /**
     * Defaults to FILL. Null adds no scale transform.
     */
    private var scale: Scale? = Scale.FILL
    private var errorRes: Int = -1
    private var fallbackRes: Int = -1


    private val transforms: ArrayList<f> = arrayListOf()

    fun addTransform(transform: f) {
        transforms.add(transform)
    }

    fun enableBlur() {
        Timber.d("模糊")
        blur = true
    }

    /**
     * Each call builds a new request from the current settings, so it can be called again after
     * changes.
     */
    fun into() {
        val requestBuilder = GlideApp.with(imageView).load(uri)
        // This local list shadows the field. It is filled in a fixed order: scale, circle crop,
        // rounding, blur, then transforms from addTransform.
        val transforms = mutableListOf<f>()

        when (scale) {
            Scale.FIT -> transforms += j()
            Scale.FILL -> transforms += i()
            null -> {

            }
        }

        if (circleCrop) {
            transforms += k()
        }

        // A radius of 0 or less adds no rounding.
        if (roundedCornerRadius > 0) {
            transforms += w(roundedCornerRadius)
        }

        if (blur) {
            transforms += LargeRadiusBlur()
        }

        transforms.addAll(this.transforms)

        requestBuilder.n1(*transforms.toTypedArray())

        if (errorRes != -1) {
            requestBuilder.V(errorRes)
        }

        if (fallbackRes != -1) {
            requestBuilder.i(fallbackRes)
        }

        if (placeholderRes != -1) {
            requestBuilder.e1(placeholderRes)
        }
        // Resize is applied only when both width and height are set.
        if (resizeWidth != -1 && resizeHeight != -1) {
            requestBuilder.U(resizeWidth, resizeHeight)
        }

        requestBuilder.v0(imageView)

    }

    fun enableCircleCrop() {
        circleCrop = true
    }

    fun setFallbackRes(@DrawableRes res: Int) {
        fallbackRes = res
    }


    fun setErrorRes(@DrawableRes res: Int) {
        errorRes = res
    }

    fun setRoundedCornerRadiusDp(dpSize: Float) {
        // The float is truncated, so 8.7 becomes a radius of 8.
        roundedCornerRadius = dpSize.toInt()
    }

    fun setRoundedCornerRadius(size: Int) {
        roundedCornerRadius = size
    }

    fun setScale(scaleType: Scale?) {
        scale = scaleType
    }

    fun setPlaceholderResDp(res: Float) {
        placeholderRes = res.toInt()
    }
    fun setPlaceholderRes(@DrawableRes res: Int) {
        placeholderRes = res
    }

    fun setResize(width: Int, height: Int) {
        resizeWidth = width
        resizeHeight = height
    }

}
