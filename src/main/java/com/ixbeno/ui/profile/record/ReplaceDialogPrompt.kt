/*
 * Asks whether to replace the previous recording, and emits the reset mutations only if the user
 * confirms. The dialog's actions go through PositiveChoiceFilter, so any other action completes
 * with no mutation. The positive action goes to ReplaceDialogMapper, which clears the file path
 * and voice id and returns the status to Init. The path is cleared before Init is set, so scan's
 * check for a remote path cannot override Init.
 */
package com.ixbeno.ui.profile.record

import com.adgvcxz.IMutation
import com.torririx.base.dialog.DialogAction
import com.sudy.dating.R
import com.ixbeno.dialog.dialogPN
import com.ixbeno.utils.ContextValue
import com.ixbeno.utils.FilePathHolder
import com.ixbeno.utils.SetRecordStatus
import com.ixbeno.utils.SetVoiceId
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate

object ReplaceDialogPrompt : Function<ContextValue, ObservableSource<out IMutation>> {
    override fun apply(it: ContextValue): Observable<IMutation> {
        return it.context.dialogPN(R.string.replace_the_previous_recording, R.string.upload_a_new_recording_would_replace_the_previous_one, R.string.continue_).filter(PositiveChoiceFilter).flatMap(ReplaceDialogMapper)
    }

    private object PositiveChoiceFilter : Predicate<DialogAction> {
        override fun test(it: DialogAction): Boolean {
            return it == DialogAction.POSITIVE
        }

    }

    private object ReplaceDialogMapper : Function<DialogAction, ObservableSource<out IMutation>> {
        override fun apply(it: DialogAction): Observable<IMutation> {
            return Observable.just(FilePathHolder(""), SetVoiceId(""), SetRecordStatus(UploadRecordStatus.Init))
        }

    }
}
