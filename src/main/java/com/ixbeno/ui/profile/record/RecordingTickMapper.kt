/*
 * Maps each timer tick to the next duration, adding one second while it is under 30. At 30 it
 * stops the recorder and emits RecordCompleted instead. For example, tick 29 sets 30, tick 30
 * stops, and tick 31 fails RecordingTickFilter.
 */
package com.ixbeno.ui.profile.record

import com.adgvcxz.IMutation
import com.ixbeno.utils.AudioRecorder
import com.ixbeno.utils.IntValueHolder
import com.ixbeno.utils.SetRecordStatus
import io.reactivex.functions.Function

class RecordingTickMapper(private val vm: VoiceRecordViewModel) : Function<Long, IMutation> {
    override fun apply(it: Long): IMutation {
        return if (vm.currentModel().duration < 30) {
            IntValueHolder(vm.currentModel().duration + 1)
        } else {
            AudioRecorder.stopRecording()
            SetRecordStatus(UploadRecordStatus.RecordCompleted)
        }
    }
}
