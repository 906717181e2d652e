package com.ixbeno.utils

import com.ixbeno.utils.extensions.app
import java.io.File

/**
 * The app's working folders under the cache dir: temp files (photos, crops, compressed media),
 * downloaded voices and recordings. Temp files older than a day are purged.
 */
object CacheFiles {
    private const val EXPIRY_MILLIS = 24 * 60 * 60 * 1000L

    val tempDir: File get() = File(app.cacheDir, "temp")
    val voiceDir: File get() = File(app.cacheDir, "voice")
    val recordDir: File get() = File(app.cacheDir, "record")

    fun ensureDirs() {
        listOf(tempDir, voiceDir, recordDir).forEach { it.mkdirs() }
    }

    fun deleteExpiredFiles() {
        val limit = System.currentTimeMillis() - EXPIRY_MILLIS
        tempDir.listFiles()?.filter { it.lastModified() < limit }?.forEach { it.deleteRecursively() }
    }
}
