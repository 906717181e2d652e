/*
 * Used with takeWhile: tick n keeps the timer alive only while duration still equals n and the
 * status is Recording, so any reset or stop ends it.
 */
package com.ixbeno.ui.profile.record

import io.reactivex.functions.Predicate

class RecordingTickFilter(private val vm: VoiceRecordViewModel) : Predicate<Long> {
    override fun test(it: Long): Boolean {
        return it == vm.currentModel().duration.toLong() && vm.currentModel().status == UploadRecordStatus.Recording
    }

}
