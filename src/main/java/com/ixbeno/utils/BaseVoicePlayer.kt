/*
 * Plays a voice clip from a remote URL or a local path through one reused MediaPlayer, reporting
 * start, completion and errors to the PlaybackListener given to setListener. Remote clips are
 * cached in CacheFiles.voiceDir and downloaded only when no non-empty cached copy exists.
 */
package com.ixbeno.utils

import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Build
import com.ixbeno.network.download
import java.io.File
import java.io.IOException

open class BaseVoicePlayer {
    private var player: MediaPlayer? = null
    private var listener: PlaybackListener? = null
    private var completionListener: MediaPlayer.OnCompletionListener? = null
    val isPlaying: Boolean
        get() = player?.isPlaying?:false

    fun play(url: String) {
        try {
            if (player == null) {
                player = MediaPlayer()
            }
            // reset returns the reused player to its idle state, which setDataSource needs after a
            // previous clip was loaded.
            player?.reset()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                player?.setAudioAttributes(
                    AudioAttributes.Builder().setLegacyStreamType(AudioManager.STREAM_MUSIC).build()
                )
            } else {
                player?.setAudioStreamType(AudioManager.STREAM_MUSIC)
            }
            if (url.contains("http")) {
                // The cache file is named by the last URL path segment, e.g. a URL ending in
                // "/voice/123.aac" maps to "123.aac", so URLs that share a last segment share one
                // file.
                val localPath = url.substring(url.lastIndexOf("/") + 1)
                val file = File(CacheFiles.voiceDir, localPath)
                // A zero-length file counts as missing and is downloaded again.
                if (file.exists() && file.length() > 0) {
                    player?.setDataSource(file.absolutePath)
                    player?.prepare()
                    player?.start()
                    listener?.onStart()
                } else {
                    download(url, file.absolutePath, {
                        try {
                            player?.setDataSource(it.absolutePath)
                            player?.prepare()
                            player?.start()
                            listener?.onStart()
                        } catch (e: Exception) {
                            e.printStackTrace()
                            listener?.onError()
                        }
                    }, {
                        listener?.onError()
                    })
                }
            } else {
                // Any url without "http" is passed to the player as it stands.
                player!!.setDataSource(url)
                player!!.prepare()
                player!!.start()
            }
            player!!.setOnCompletionListener { mp ->
                completionListener?.onCompletion(mp)
                listener?.onComplete()
            }
        } catch (e: IOException) {
            e.printStackTrace()
            listener?.onError()
        }
    }

    fun setListener(listener: PlaybackListener) {
        this.listener = listener
    }

    open fun stop() {
        if (player?.isPlaying == true) {
            player!!.stop()
        }
    }

    interface PlaybackListener {
        fun onStart()
        fun onComplete()
        fun onError()
    }
}
