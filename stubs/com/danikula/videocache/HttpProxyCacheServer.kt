// Stand-in for AndroidVideoCache's HttpProxyCacheServer (com.danikula.videocache, not served).
// Instead of a local proxy it keeps whole copies: getProxyUrl gives the cached file's URI once a
// video is fully downloaded, otherwise the original URL while a download into the cache runs in
// the background. The cache folder is trimmed, oldest first, to the maximum size.
package com.danikula.videocache

import android.content.Context
import android.net.Uri
import java.io.File
import java.net.URL
import java.security.MessageDigest
import java.util.Collections
import java.util.concurrent.Executors

class HttpProxyCacheServer private constructor(private val cacheDir: File, private val maxCacheSize: Long) {

    private val downloading = Collections.synchronizedSet(HashSet<String>())
    private val executor = Executors.newSingleThreadExecutor()

    fun getProxyUrl(url: String): String {
        val file = fileFor(url)
        if (file.exists()) {
            file.setLastModified(System.currentTimeMillis())
            return Uri.fromFile(file).toString()
        }
        if (url.startsWith("http") && downloading.add(url)) {
            executor.execute {
                try {
                    cacheDir.mkdirs()
                    val part = File(cacheDir, file.name + ".download")
                    URL(url).openStream().use { input -> part.outputStream().use { input.copyTo(it) } }
                    part.renameTo(file)
                    trim()
                } catch (e: Exception) {
                    File(cacheDir, file.name + ".download").delete()
                } finally {
                    downloading.remove(url)
                }
            }
        }
        return url
    }

    private fun fileFor(url: String): File {
        val digest = MessageDigest.getInstance("MD5").digest(url.toByteArray())
        val name = digest.joinToString("") { "%02x".format(it) }
        val extension = url.substringAfterLast('/').substringAfterLast('.', "").takeWhile { it.isLetterOrDigit() }
        return File(cacheDir, if (extension.isEmpty()) name else "$name.$extension")
    }

    private fun trim() {
        val files = cacheDir.listFiles()?.filter { !it.name.endsWith(".download") }?.sortedBy { it.lastModified() } ?: return
        var total = files.sumOf { it.length() }
        for (f in files) {
            if (total <= maxCacheSize) break
            total -= f.length()
            f.delete()
        }
    }

    class Builder(context: Context) {
        private val cacheRoot = File(context.externalCacheDir ?: context.cacheDir, "video-cache")
        private var maxSize = 512L * 1024 * 1024

        fun maxCacheSize(bytes: Long) = apply { maxSize = bytes }
        fun build() = HttpProxyCacheServer(cacheRoot, maxSize)
    }
}
