/*
 * Writes a Bitmap as a JPEG at quality 90 to a new file in the cache temp directory, named by the
 * current millisecond time, and returns that file.
 */
package com.ixbeno.utils.extensions

import android.graphics.Bitmap
import com.ixbeno.utils.CacheFiles
import io.reactivex.functions.Function
import java.io.File
import java.io.FileOutputStream

internal object BitmapToFileMapper : Function<Bitmap, File> {
    override fun apply(it: Bitmap): File {
        val parentPath = CacheFiles.tempDir.absolutePath
        val filePath = "$parentPath/${System.currentTimeMillis()}.jpg"
        FileOutputStream(filePath).use { outputStream -> it.compress(Bitmap.CompressFormat.JPEG, 90, outputStream) }
        return File(filePath)
    }
}
