/*
 * Takes the status from a state. The activity uses it to drive the remote-file playback view.
 */
package com.ixbeno.ui.companion.voice

import io.reactivex.functions.Function

object PlayStatusMapper : Function<CompanionRecordVoiceState, CompanionRecordVoiceStatus> {
    override fun apply(it: CompanionRecordVoiceState): CompanionRecordVoiceStatus {
        return it.status
    }
}
