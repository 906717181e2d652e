/*
 * Holds one shared MediaRecorder that records the microphone to an AAC-in-MPEG-4 file.
 * startRecording builds and starts it only when none exists, and returns false otherwise.
 * stopRecording stops and releases it, then resets recorder, recording and outputPath, so the next
 * start builds a fresh one. Either call deletes the output file when its step fails.
 */
package com.ixbeno.utils

import android.media.MediaRecorder
import android.os.Environment
import java.io.File

object AudioRecorder {
    private var recorder: MediaRecorder? = null
    private var recording = false
    private var outputPath: String? = null

    fun startRecording(path: String): Boolean {
        // Without mounted external storage, it returns false before any recorder is created.
        if (Environment.MEDIA_MOUNTED != Environment.getExternalStorageState()) {
            return false
        }
        try {
            if (null == recorder) {
                outputPath = path
                recorder = MediaRecorder()
                recorder?.setAudioSource(MediaRecorder.AudioSource.MIC)
                recorder?.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
                recorder?.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
                recorder?.setOutputFile(path)
                // prepare must follow every setter and come before start. An exception in either
                // call lands in the catch below.
                recorder?.prepare()
                recorder?.start()
                recording = true
                return true
            }
        } catch (e: Exception) {
            e.printStackTrace()
            stopRecording()
            recorder?.release()
            recorder = null
            recording = false
            outputPath = null
            File(path).let {
                if (it.exists()) {
                    it.delete()
                }
            }
        }
        return false
    }

    fun stopRecording(): Boolean {
        if (null != recorder && recording) {
            var success = true
            try {
                recorder?.stop()
            } catch (e: Exception) {
                success = false
                File(outputPath!!).delete()
                outputPath = null
            } finally {
                recorder?.release()
                recorder = null
                recording = false
            }
            return success
        } else {
            return false
        }
    }
}
