/*
 * Reads the state's completed flag, which the activity uses to show or hide its loading dialog.
 */
package com.ixbeno.ui.companion.voice

import io.reactivex.functions.Function

object LoadingMapper : Function<CompanionRecordVoiceState, Boolean> {
    override fun apply(it: CompanionRecordVoiceState): Boolean {
        return it.completed
    }
}
