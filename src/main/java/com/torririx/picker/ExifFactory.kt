/*
 * Opens EXIF metadata for a file path, and throws a NullPointerException at once when the path is
 * null.
 */
package com.torririx.picker

import android.media.ExifInterface
import java.io.IOException
import java.util.Objects

object ExifFactory {

    @Throws(IOException::class)
    fun openExif(filename: String?): ExifInterface {
        Objects.requireNonNull(filename, "filename should not be null")
        return ExifInterface(filename!!)
    }
}
