package com.torririx.base.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory

fun calculateInSampleSize(options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int): Int {
    // The pair is height first, then width.
    val (height: Int, width: Int) = options.run { outHeight to outWidth }

    var inSampleSize = 1

    if (height > reqHeight || width > reqWidth) {
        var currentHeight = height
        var currentWidth = width

        // Increase inSampleSize step by step until the sampled height or width
        // drops below the requested height or width.
        while (currentHeight >= reqHeight && currentWidth >= reqWidth) {
            inSampleSize++
            currentHeight = height/inSampleSize
            currentWidth = width/inSampleSize
        }
    }

    return inSampleSize
}

@Suppress("deprecation")
fun decodeSampledBitmap(srcPath: String): Bitmap {
    return BitmapFactory.Options().run {
        inJustDecodeBounds = true
        BitmapFactory.decodeFile(srcPath, this)

        // Calculate inSampleSize
        inSampleSize = calculateInSampleSize(this, 320, 320)

        // Decode bitmap with inSampleSize set
        inJustDecodeBounds = false

        BitmapFactory.decodeFile(srcPath, this)
    }
}
