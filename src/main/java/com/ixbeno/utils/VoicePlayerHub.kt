/*
 * Wraps one BaseVoicePlayer and republishes its playback as integer codes on a serialized subject:
 * 1 play requested, 2 started, 3 completed, 4 error or stopped.
 */
package com.ixbeno.utils

import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

object VoicePlayerHub : BaseVoicePlayer.PlaybackListener {

    val stateSubject: Subject<Int> = PublishSubject.create<Int>().toSerialized()

    private val player = BaseVoicePlayer().apply {
        setListener(this@VoicePlayerHub)
    }

    override fun onStart() {
        stateSubject.onNext(2)
    }

    override fun onError() {
        stateSubject.onNext(4)
    }

    override fun onComplete() {
        stateSubject.onNext(3)
    }

    fun isPlaying(): Boolean = player.isPlaying

    fun play(url: String) {
        stateSubject.onNext(1)
        player.play(url)
    }

    /**
     * Emits 4 even if nothing was playing, the same code as an error.
     */
    fun stop() {
        player.stop()
        stateSubject.onNext(4)
    }
}
