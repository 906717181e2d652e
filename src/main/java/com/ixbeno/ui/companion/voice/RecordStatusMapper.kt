/*
 * Takes the status from a state, in the same way as PlayStatusMapper. The activity uses it to
 * drive the local recording layout.
 */
package com.ixbeno.ui.companion.voice

import io.reactivex.functions.Function

object RecordStatusMapper : Function<CompanionRecordVoiceState, CompanionRecordVoiceStatus> {
    override fun apply(it: CompanionRecordVoiceState): CompanionRecordVoiceStatus {
        return it.status
    }
}
