/*
 * Collects image-loading options on a builder and applies them to one Glide request when into() is
 * called. The setters only store values. into() builds the transformations in a fixed order:
 * scale, circle crop, rounded corners, blur, then caller-added transforms. It then adds the error,
 * fallback and placeholder images and the size override where they are set. A value of -1 marks an
 * unset resource or size.
 */
package com.ixbeno.utils.extensions

import android.net.Uri
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.FitCenter
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.torririx.base.util.GlideApps
import com.ixbeno.utils.LargeRadiusBlur
import timber.log.Timber
import java.io.File

class GlideBuilder(private val imageView: ImageView, private val uri: Uri?) {
    /**
     * A null string or file gives a null uri, which Glide treats as a null model.
     */
    constructor(imageView: ImageView, uri: String?) : this(imageView, uri?.let { Uri.parse(it) })
    constructor(imageView: ImageView, file: File?) : this(imageView, file?.let { Uri.fromFile(file) })

    private var circleCrop = false
    private var roundedCornerRadius = 0
    private var blur = false
    private var placeholderRes: Int = -1
    private var resizeWidth: Int = -1
    private var resizeHeight: Int = -1
    /**
     * Defaults to center-crop; null adds no scaling transform.
     */
    private var scale: Scale? = Scale.FILL
    private var errorRes: Int = -1
    private var fallbackRes: Int = -1


    /**
     * Caller-supplied transforms, which run after all built-in ones.
     */
    private val transforms: ArrayList<BitmapTransformation> = arrayListOf()

    /**
     * Returns the builder for chaining; only addTransform, enableCircleCrop and setErrorRes do so.
     */
    fun addTransform(transform: BitmapTransformation) = apply {
        transforms.add(transform)
    }

    fun enableBlur() {
        Timber.d("模糊")
        blur = true
    }

    fun into() {
        val requestBuilder = GlideApps.with(imageView).load(uri)
        // This local list shadows the field. Order matters because each transform works on the
        // previous output: CenterCrop followed by CircleCrop gives a filled circle.
        val transforms = mutableListOf<BitmapTransformation>()

        when (scale) {
            Scale.FIT -> transforms += FitCenter()
            Scale.FILL -> transforms += CenterCrop()
            null -> {

            }
        }

        if (circleCrop) {
            transforms += CircleCrop()
        }

        // A radius of zero or less skips rounding.
        if (roundedCornerRadius > 0) {
            transforms += RoundedCorners(roundedCornerRadius)
        }

        if (blur) {
            transforms += LargeRadiusBlur()
        }

        transforms.addAll(this.transforms)

        requestBuilder.transform(*transforms.toTypedArray())

        if (errorRes != -1) {
            requestBuilder.error(errorRes)
        }

        if (fallbackRes != -1) {
            requestBuilder.fallback(fallbackRes)
        }

        if (placeholderRes != -1) {
            requestBuilder.placeholder(placeholderRes)
        }
        // The override applies only when both dimensions are set; setting just one leaves the size
        // unchanged.
        if (resizeWidth != -1 && resizeHeight != -1) {
            requestBuilder.override(resizeWidth, resizeHeight)
        }

        // Each call starts a new Glide request into the same view.
        requestBuilder.into(imageView)

    }

    fun enableCircleCrop() = apply {
        circleCrop = true
    }

    fun setFallbackRes(@DrawableRes res: Int) {
        fallbackRes = res
    }


    fun setErrorRes(@DrawableRes res: Int) = apply {
        errorRes = res
    }

    fun setRoundedCornerRadiusDp(dpSize: Float) {
        // The value is truncated to an int and used directly as the radius, so 8.7f gives 8.
        roundedCornerRadius = dpSize.toInt()
    }

    fun setRoundedCornerRadius(size: Int) {
        roundedCornerRadius = size
    }

    fun setScale(scaleType: Scale?) {
        scale = scaleType
    }

    fun setPlaceholderResDp(res: Float) {
        setResize(res.toInt(), res.toInt())
    }
    fun setPlaceholderRes(@DrawableRes res: Int) {
        placeholderRes = res
    }

    fun setResize(width: Int, height: Int) {
        resizeWidth = width
        resizeHeight = height
    }

}
