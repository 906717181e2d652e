/*
 * Starts the recorder on path as a side effect of the test. The event passes only if
 * startRecording returns true.
 */
package com.ixbeno.ui.profile.record

import com.ixbeno.utils.AudioRecorder
import com.ixbeno.utils.ContextValue
import io.reactivex.functions.Predicate

class VoiceFileFilter(private val path: String) : Predicate<ContextValue> {
    override fun test(it: ContextValue): Boolean {
        return AudioRecorder.startRecording(path)
    }
}
