// Plain stand-in for mobile-ffmpeg (com.arthenica.mobileffmpeg, not served; a native engine):
// commands are accepted, logged and answered asynchronously with a failure return code, since no
// FFmpeg engine runs here.
package com.arthenica.mobileffmpeg

import android.os.Handler
import android.os.Looper
import java.util.concurrent.atomic.AtomicLong

fun interface ExecuteCallback {
    fun apply(executionId: Long, returnCode: Int)
}

fun interface LogCallback {
    fun apply(message: LogMessage)
}

class LogMessage(val executionId: Long, val level: Int, val text: String) {
    override fun toString() = text
}

object Config {
    const val RETURN_CODE_SUCCESS = 0
    const val RETURN_CODE_CANCEL = 255
    private const val RETURN_CODE_FAILURE = 1

    @Volatile
    private var logCallback: LogCallback? = null

    @JvmStatic
    fun enableLogCallback(callback: LogCallback?) {
        logCallback = callback
    }

    internal fun log(executionId: Long, text: String) {
        logCallback?.apply(LogMessage(executionId, 16, text))
    }

    internal val failure get() = RETURN_CODE_FAILURE
}

object FFmpeg {
    private val ids = AtomicLong(3000)

    @JvmStatic
    fun executeAsync(command: String, callback: ExecuteCallback): Long = executeAsync(command.split(' ').filter { it.isNotEmpty() }.toTypedArray(), callback)

    @JvmStatic
    fun executeAsync(arguments: Array<String>, callback: ExecuteCallback): Long {
        val id = ids.incrementAndGet()
        Handler(Looper.getMainLooper()).post {
            Config.log(id, "ffmpeg ${arguments.joinToString(" ")}: no FFmpeg engine on this device")
            callback.apply(id, Config.failure)
        }
        return id
    }

}
