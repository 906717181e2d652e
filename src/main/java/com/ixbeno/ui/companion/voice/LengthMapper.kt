/*
 * Takes the recorded duration from a state so that views can follow it.
 */
package com.ixbeno.ui.companion.voice

import io.reactivex.functions.Function

object LengthMapper : Function<CompanionRecordVoiceState, Int> {
    override fun apply(it: CompanionRecordVoiceState): Int {
        return it.duration
    }
}
