// Stand-in for uCrop (com.yalantis.ucrop; the served 2.2.0 is built on the old support library and
// takes no AndroidX Fragment): UCrop builds the request, UCropActivity really crops the source to
// the aspect ratio (centred), scales it down to the maximum size and writes it to the destination.
package com.yalantis.ucrop

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.Fragment

class UCrop private constructor(source: Uri, destination: Uri) {
    private val extras = Bundle().apply {
        putParcelable(EXTRA_INPUT_URI, source)
        putParcelable(EXTRA_OUTPUT_URI, destination)
    }

    fun withAspectRatio(x: Float, y: Float) = apply {
        extras.putFloat(EXTRA_ASPECT_RATIO_X, x)
        extras.putFloat(EXTRA_ASPECT_RATIO_Y, y)
    }

    fun withMaxResultSize(width: Int, height: Int) = apply {
        extras.putInt(EXTRA_MAX_SIZE_X, width)
        extras.putInt(EXTRA_MAX_SIZE_Y, height)
    }

    fun withOptions(options: Options) = apply { extras.putAll(options.optionBundle) }

    fun getIntent(context: Context): Intent = Intent(context, UCropActivity::class.java).putExtras(extras)

    fun start(activity: Activity, requestCode: Int = REQUEST_CROP) {
        activity.startActivityForResult(getIntent(activity), requestCode)
    }

    @Suppress("DEPRECATION")
    fun start(context: Context, fragment: Fragment, requestCode: Int = REQUEST_CROP) {
        fragment.startActivityForResult(getIntent(context), requestCode)
    }

    class Options {
        val optionBundle = Bundle()

        fun setToolbarColor(color: Int) = optionBundle.putInt(EXTRA_TOOL_BAR_COLOR, color)
        fun setStatusBarColor(color: Int) = optionBundle.putInt(EXTRA_STATUS_BAR_COLOR, color)
        fun setActiveWidgetColor(color: Int) = optionBundle.putInt(EXTRA_UCROP_COLOR_WIDGET_ACTIVE, color)
        fun setToolbarWidgetColor(color: Int) = optionBundle.putInt(EXTRA_UCROP_WIDGET_COLOR_TOOLBAR, color)
        fun setMaxBitmapSize(size: Int) = optionBundle.putInt(EXTRA_MAX_BITMAP_SIZE, size)
    }

    /**
     * The library's UCrop also offers getError and readers for the output's width, height and
     * aspect ratio. This stub has only getOutput, so an error must be read from EXTRA_ERROR in the
     * result intent.
     */
    companion object {
        const val REQUEST_CROP = 69
        const val RESULT_ERROR = 96
        private const val EXTRA_PREFIX = "com.yalantis.ucrop"
        const val EXTRA_INPUT_URI = "$EXTRA_PREFIX.InputUri"
        const val EXTRA_OUTPUT_URI = "$EXTRA_PREFIX.OutputUri"
        const val EXTRA_ERROR = "$EXTRA_PREFIX.Error"
        const val EXTRA_ASPECT_RATIO_X = "$EXTRA_PREFIX.AspectRatioX"
        const val EXTRA_ASPECT_RATIO_Y = "$EXTRA_PREFIX.AspectRatioY"
        const val EXTRA_MAX_SIZE_X = "$EXTRA_PREFIX.MaxSizeX"
        const val EXTRA_MAX_SIZE_Y = "$EXTRA_PREFIX.MaxSizeY"
        const val EXTRA_MAX_BITMAP_SIZE = "$EXTRA_PREFIX.MaxBitmapSize"
        const val EXTRA_TOOL_BAR_COLOR = "$EXTRA_PREFIX.ToolbarColor"
        const val EXTRA_STATUS_BAR_COLOR = "$EXTRA_PREFIX.StatusBarColor"
        const val EXTRA_UCROP_COLOR_WIDGET_ACTIVE = "$EXTRA_PREFIX.UcropColorWidgetActive"
        const val EXTRA_UCROP_WIDGET_COLOR_TOOLBAR = "$EXTRA_PREFIX.UcropToolbarWidgetColor"

        @JvmStatic
        fun of(source: Uri, destination: Uri) = UCrop(source, destination)

        @JvmStatic
        fun getOutput(intent: Intent): Uri? = intent.getParcelableExtra(EXTRA_OUTPUT_URI)
    }
}
