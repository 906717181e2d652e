/*
 * Runs a record-then-play voice clip flow as a state machine over the Init, Recording,
 * RecordCompleted and Playing statuses. mutate turns a ContextValue event into starting or
 * stopping a recording or a replace dialog, depending on the current status, and turns ClickPlay
 * into a playback toggle. scan folds the resulting mutations into the shared state.
 * transformMutation merges in status updates from VoicePlayerHub, so the end of playback can
 * return the state to RecordCompleted. Recording length is counted by a once-a-second timer that
 * rereads the current model on every tick.
 */
package com.ixbeno.ui.companion.voice

import com.adgvcxz.AFViewModel
import com.adgvcxz.IEvent
import com.adgvcxz.IMutation
import com.torririx.base.dialog.DialogAction
import com.torririx.base.util.ShowFailedToast
import com.torririx.base.util.ex.ResourceUtils
import com.torririx.base.util.ex.RxBusUtils
import com.torririx.base.util.ex.toObservable
import com.sudy.dating.R
import com.ixbeno.dialog.dialogPN
import com.ixbeno.utils.AudioRecorder
import com.ixbeno.utils.CacheFiles
import com.ixbeno.utils.ContextValue
import com.ixbeno.utils.FilePathHolder
import com.ixbeno.utils.IntValueHolder
import com.ixbeno.utils.SetPlayerStatus
import com.ixbeno.utils.ClickPlay
import com.ixbeno.utils.SetVoiceId
import com.ixbeno.utils.VoicePlayerHub
import com.ixbeno.utils.VoiceStatusHolder
import io.reactivex.Observable
import java.io.File
import java.util.concurrent.TimeUnit

class CompanionVoiceViewModel : AFViewModel<CompanionRecordVoiceState>() {
    override val initModel = CompanionRecordVoiceState()
    val voicePlayer = VoicePlayerHub

    override fun mutate(event: IEvent): Observable<IMutation> {
        return when(event) {
            is ContextValue -> when(currentModel().status) {
                CompanionRecordVoiceStatus.Init -> startRecord(event)

                CompanionRecordVoiceStatus.Recording -> stopRecord(event)

                CompanionRecordVoiceStatus.RecordCompleted -> showReplaceDialog(event)

                CompanionRecordVoiceStatus.Playing -> {
                    voicePlayer.stop()
                    // RecordCompleted is emitted first so the state has left Playing before the
                    // replace dialog's result arrives.
                    Observable.concat(VoiceStatusHolder(CompanionRecordVoiceStatus.RecordCompleted).toObservable(),
                        showReplaceDialog(event))
                }

                else -> Observable.empty()
            }

            // The filter lets playback toggle only once a clip exists, that is, in RecordCompleted
            // or Playing.
            ClickPlay -> Observable.just(isHttpFile())
                .filter { currentModel().status == CompanionRecordVoiceStatus.RecordCompleted || currentModel().status == CompanionRecordVoiceStatus.Playing }
                .map {
                    if (voicePlayer.isPlaying()) {
                        voicePlayer.stop()

                        VoiceStatusHolder(CompanionRecordVoiceStatus.RecordCompleted)
                    } else {
                        try {
                            voicePlayer.play(currentModel().path)

                            VoiceStatusHolder(CompanionRecordVoiceStatus.Playing)
                        } catch (e: Exception) {
                            VoiceStatusHolder(CompanionRecordVoiceStatus.RecordCompleted)
                        }

                    }
                }

            is IMutation -> event.toObservable()

            else -> super.mutate(event)
        }
    }

    override fun transformMutation(mutation: Observable<IMutation>): Observable<IMutation> {
        // In scan, a player status of 3 or 4 moves the state back to RecordCompleted, and other
        // values are ignored.
        val stateSet = VoicePlayerHub.stateSubject
            .map { SetPlayerStatus(it) }

        return Observable.merge(mutation, stateSet)
    }


    private fun startRecord(event: ContextValue): Observable<IMutation> {
        // The file is named after the current time in milliseconds inside the cache voice
        // directory.
        val path = CacheFiles.voiceDir.absolutePath + "/" + System.currentTimeMillis() + ".mp3"

        if (currentModel().status == CompanionRecordVoiceStatus.Playing) {
            voicePlayer.stop()
        }

        // Nothing is emitted unless the value is 0 and AudioRecorder.startRecording accepts the
        // path.
        val recording = Observable.just(event)
            .filter { it.value == 0 }
            .filter { AudioRecorder.startRecording(path) }
            .flatMap {
                // Counts the recorded seconds once a second while recording, up to 30 seconds
                val chrono = Observable.interval(1, TimeUnit.SECONDS)
                    .takeWhile {
                        // Tick indices run 0, 1, 2 and so on while each tick raises duration by
                        // one, so the two stay equal. For example, tick 0 with duration 0 emits 1,
                        // and tick 1 with duration 1 emits 2. At tick 30 the recorder stops and
                        // RecordCompleted is emitted. Tick 31 then fails the status check and ends
                        // the timer. A reset of duration or a status change also ends it.
                        it == currentModel().duration.toLong() && currentModel().status == CompanionRecordVoiceStatus.Recording
                    }
                    .map {
                        if (currentModel().duration >= 30) {
                            AudioRecorder.stopRecording()

                            VoiceStatusHolder(CompanionRecordVoiceStatus.RecordCompleted)
                        } else {
                            IntValueHolder(currentModel().duration + 1)
                        }
                    }.startWith(IntValueHolder(0))

                // The order matters because FilePathHolder also sets RecordCompleted in scan, so
                // Recording must follow it. Otherwise takeWhile would end the timer on its first
                // tick.
                Observable.concat(FilePathHolder(path).toObservable(),
                    VoiceStatusHolder(CompanionRecordVoiceStatus.Recording).toObservable(),
                    chrono)
            }

        return recording
    }

    private fun stopRecord(event: ContextValue): Observable<IMutation> {
        return Observable.just(event.value)
            .filter { it == 1 }
            .flatMap {
                AudioRecorder.stopRecording()

                // Clips of at least 3 seconds are kept. Shorter ones are deleted, a toast is
                // posted, and the state resets to Init with a duration of 0.
                if (currentModel().duration >= 3) {
                    VoiceStatusHolder(CompanionRecordVoiceStatus.RecordCompleted).toObservable()
                } else {
                    File(currentModel().path).delete()

                    RxBusUtils.post(ShowFailedToast(ResourceUtils.getString(R.string.record_is_too_short)))

                    Observable.concat(
                        VoiceStatusHolder(CompanionRecordVoiceStatus.Init).toObservable(),
                        IntValueHolder(0).toObservable())
                }
            }
    }

    private fun showReplaceDialog(event: ContextValue): Observable<IMutation> {
        return Observable.just(event)
            .filter { it.value == 0 }
            .flatMap {
                val dialog = it.context.dialogPN(
                    R.string.replace_the_previous_recording,
                    R.string.upload_a_new_recording_would_replace_the_previous_one,
                    R.string.continue_)

                // Only a positive answer clears the path and voice id. FilePathHolder briefly sets
                // RecordCompleted, and the following Init overrides it.
                dialog.filter { it == DialogAction.POSITIVE }
                    .flatMap {
                        Observable.just(
                            FilePathHolder(""),
                            SetVoiceId(""),
                            VoiceStatusHolder(CompanionRecordVoiceStatus.Init)
                        )
                    }
            }
    }

    fun isHttpFile(): Boolean {
        // This matches "http" anywhere in the path, not only as a prefix.
        return currentModel().path.contains("http")
    }

    /**
     * The given model is changed in place and the same instance is returned.
     */
    override fun scan(model: CompanionRecordVoiceState, mutation: IMutation): CompanionRecordVoiceState {
        when(mutation) {
            is VoiceStatusHolder -> model.status = mutation.status

            is IntValueHolder -> model.duration = mutation.value

            is FilePathHolder -> {
                model.path = mutation.path
                // Every path change also marks the recording complete, so emitters that need
                // another status send a VoiceStatusHolder after this one.
                model.status = CompanionRecordVoiceStatus.RecordCompleted
            }

            is SetPlayerStatus -> {
                if (mutation.status == 4 || mutation.status == 3) {
                    model.status = CompanionRecordVoiceStatus.RecordCompleted
                }
            }
        }

        super.scan(model, mutation)
        return model
    }
}
