// Stand-in for mobile-ffmpeg (com.arthenica.mobileffmpeg, not served): hands each command on to the ffmpeg
// program that bytedeco's ffmpeg package (org.bytedeco:ffmpeg) carries. Its output reaches the log callback
// line by line (progress lines end in a carriage return), and its return code the execute callback on the
// main thread.
package com.arthenica.mobileffmpeg

import android.os.Handler
import android.os.Looper
import org.bytedeco.javacpp.Loader
import java.util.Scanner
import java.util.concurrent.atomic.AtomicLong
import kotlin.concurrent.thread

fun interface ExecuteCallback {
    fun apply(executionId: Long, returnCode: Int)
}

fun interface LogCallback {
    fun apply(message: LogMessage)
}

class LogMessage(val executionId: Long, val text: String) {
    override fun toString() = text
}

object Config {
    const val RETURN_CODE_SUCCESS = 0

    @Volatile
    private var logCallback: LogCallback? = null

    @JvmStatic
    fun enableLogCallback(callback: LogCallback?) {
        logCallback = callback
    }

    internal fun log(executionId: Long, text: String) {
        logCallback?.apply(LogMessage(executionId, text))
    }
}

object FFmpeg {
    private val ids = AtomicLong(3000)

    /** The path of the ffmpeg program, extracted (and made executable) by javacpp's Loader on first use. */
    private val program by lazy { Loader.load(org.bytedeco.ffmpeg.ffmpeg::class.java) }

    @JvmStatic
    fun executeAsync(command: String, callback: ExecuteCallback): Long {
        val id = ids.incrementAndGet()
        val arguments = command.split(' ').filter { it.isNotEmpty() }
        thread(name = "ffmpeg-$id", isDaemon = true) {
            val returnCode = try {
                val process = ProcessBuilder(listOf(program) + arguments).redirectErrorStream(true).start()
                process.outputStream.close()
                Scanner(process.inputStream).useDelimiter("[\r\n]+").forEach { Config.log(id, it) }
                process.waitFor()
            } catch (e: Throwable) {
                // ffmpeg could not be started: logged and answered as a failed command.
                Config.log(id, e.toString())
                1
            }
            Handler(Looper.getMainLooper()).post { callback.apply(id, returnCode) }
        }
        return id
    }
}
