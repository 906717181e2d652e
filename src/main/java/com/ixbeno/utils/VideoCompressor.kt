/*
 * Runs FFmpeg commands to reshape or re-encode videos and reports progress as integers.
 * convertToSquare reports coarse status codes through the constructor's listener. compressTo169
 * returns an Observable that turns FFmpeg log lines into percentages. The FFmpeg log callback is
 * global, so starting a compression replaces the forwarder set at construction. The companion
 * clears old .mp4 temp files and saves a video frame as a PNG.
 */
package com.ixbeno.utils

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import com.arthenica.mobileffmpeg.Config
import com.arthenica.mobileffmpeg.ExecuteCallback
import com.arthenica.mobileffmpeg.FFmpeg
import com.arthenica.mobileffmpeg.LogCallback
import com.arthenica.mobileffmpeg.LogMessage
import com.torririx.base.util.ex.string
import com.sudy.dating.R
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.schedulers.Schedulers
import timber.log.Timber
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.UUID
import kotlin.jvm.internal.Ref

class VideoCompressor(private val progressListener: ((Int) -> Unit)? = null) {


    /**
     * Sets the global FFmpeg log callback when the object is built. It stays in place until a
     * compression installs its own callback.
     */
    init {
        Config.enableLogCallback(LogForwarder)
    }


    var fps = 30.0F
        private set

    private object LogForwarder : LogCallback {
        override fun apply(message: LogMessage) {
            Timber.e("message $message")

        }

    }

    /**
     * Starts FFmpeg without blocking. The listener receives 4 on success and 2 on any other return
     * code. runCatching drops exceptions thrown while the run is being started.
     */
    private fun runCommand(command: String) {

        runCatching {
            FFmpeg.executeAsync(
                command,
                object : ExecuteCallback {
                    override fun apply(executionId: Long, returnCode: Int) {
                        if (returnCode == Config.RETURN_CODE_SUCCESS) {
                            progressListener?.invoke(
                                4
                            )
                        } else {
                            progressListener?.invoke(
                                2
                            )
                        }
                    }
                })
        }
    }

    /**
     * Rewrites the video with a 1:1 display aspect ratio via setdar. The listener gets 1 before
     * the run starts and later gets 4 or 2.
     */
    fun convertToSquare(src: String, frameW: Int, frameH: Int, dist: String) {
        var file = File(dist)
        while (file.exists()) {
            file.delete()
        }
        progressListener?.invoke(1)
        val prompt =
            "-y -i $src -vf setdar=1:1 $dist"
        runCommand(prompt)

    }

    /**
     * Scales the video to frameW by frameH at 3200k and about 29.657 fps. It emits rising
     * percentages and finally 100. duration is in milliseconds and is used to estimate progress.
     */
    fun compressTo169(
        src: String,
        dist: String,
        frameW: Int,
        frameH: Int,
        duration: Long
    ): Observable<Int> {
        var file = File(dist)
        while (file.exists()) {
            file.delete()
        }
        val prompt =
            "-y -i $src -vf scale=$frameW:$frameH -r 29.657 -b:v 3200k -preset superfast $dist"
        // The highest percentage sent so far, shared with the log callback, so emitted values only
        // ever increase.
        val last = Ref.IntRef()
        // The FFmpeg command is set up on a new thread after subscription.
        return Observable.just(prompt)
            .observeOn(Schedulers.newThread())
            .flatMap {
                Observable.create(CompressObservable(this, it, duration, last))
            }
    }

    class CompressObservable(
        private val compressor: VideoCompressor,
        private val command: String,
        private val duration: Long,
        private val last: Ref.IntRef
    ) : ObservableOnSubscribe<Int> {
        /**
         * The progress callback is installed before the run starts, so early log lines are parsed
         * too. A startup exception is dropped, and the stream then never ends.
         */
        override fun subscribe(emitter: ObservableEmitter<Int>) {
            runCatching {
                Config.enableLogCallback(ProgressLogCallback(duration, compressor, last, emitter))
                FFmpeg.executeAsync(command, ExecutionCallback(emitter))
            }
        }

        class ProgressLogCallback(
            private val duration: Long, private val compressor: VideoCompressor, private val last: Ref.IntRef,
            private val emitter: ObservableEmitter<Int>
        ) : LogCallback {
            override fun apply(message: LogMessage) {

                val msg = message.text
                Timber.e("message $message")
                // For a line like "frame=  150 fps= 30", the text between the markers trims to
                // 150.
                if (msg.contains("frame") && msg.contains("fps=")) {
                    val frameMsg = msg
                        .split("frame=")[1]
                        .split("fps=")[0]

                    val count = frameMsg.trim().toLongOrNull()

                    // expected total frame count, assuming 30 frames per second
                    val total = 30 * duration.toFloat() / 1000
                    // A missing count or a zero duration skips the line. For a 10000 ms video,
                    // total is 300, so a count of 150 gives 50.
                    if (count != null && total > 0) {
                        val progress = (count * 100 / total).toInt()
                        Timber.e("count $count   $total   ${compressor.fps}  $duration  $progress  ${last.element}")
                        // Only a strictly higher value is emitted, which removes repeats and
                        // drops.
                        if (progress > last.element) {
                            emitter.onNext(progress)
                            last.element = progress

                        }
                    }

                }
            }
        }

        class ExecutionCallback(private val emitter: ObservableEmitter<Int>) : ExecuteCallback {
            override fun apply(executionId: Long, returnCode: Int) {

                // On success 100 is sent before completion. Any other code gives an error carrying
                // the localized upload-failed text.
                if (returnCode == Config.RETURN_CODE_SUCCESS) {
                    emitter.onNext(100)
                    emitter.onComplete()
                } else {
                    emitter.onError(Throwable(R.string.upload_failed.string))

                }
            }
        }

    }


    companion object ThumbnailExtractor {
        /** Deletes the videos converted in earlier sessions. */
        fun prepare() {
            // If the folder can't be listed, listFiles returns null and nothing is deleted.
            CacheFiles.tempDir.listFiles()?.filter { it.extension == "mp4" }?.forEach { it.delete() }
        }
        /**
         * Saves the retriever's default frame as a PNG with a random UUID name in the temp folder
         * and returns its absolute path. An IOException returns an empty string. Other exceptions
         * are passed on to the caller.
         */
        fun extractThumbnail(videoPath: String?): String {
            try {
                val mediaMetadataRetriever =
                    MediaMetadataRetriever()
                val frameAtTime = try {
                    mediaMetadataRetriever.setDataSource(videoPath)
                    mediaMetadataRetriever.getFrameAtTime()
                } finally {
                    // Releasing in finally frees the retriever even when reading the source
                    // throws.
                    mediaMetadataRetriever.release()
                }
                val outputFile =
                    File(CacheFiles.tempDir.path + File.separator + UUID.randomUUID() + ".png")
                val outputStream = FileOutputStream(outputFile)
                // PNG is lossless, so the quality value 90 has no effect. If no frame is found, an
                // empty file is still created and its path is returned.
                frameAtTime?.compress(Bitmap.CompressFormat.PNG, 90, outputStream)
                outputStream.flush()
                outputStream.close()
                return outputFile.absolutePath
            } catch (e: IOException) {
                e.printStackTrace()
                return ""
            }
        }

    }
}
