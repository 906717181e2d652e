/*
 * Turns a successful delete response into the mutations that reset the recorder. It broadcasts an
 * empty Voice on the RxBus, then emits a cleared voice id, a cleared file path and the Init
 * status, in that order. With the path empty, scan does not force RecordCompleted, so Init stands.
 */
package com.ixbeno.ui.profile.record

import com.adgvcxz.IMutation
import com.torririx.base.util.ex.RxBusUtils
import com.ixbeno.content.response.Success
import com.ixbeno.content.response.Voice
import com.ixbeno.utils.FilePathHolder
import com.ixbeno.utils.SetRecordStatus
import com.ixbeno.utils.SetVoiceId
import com.ixbeno.utils.VoiceHolder
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

object DeleteSuccessMapper : Function<Success, ObservableSource<out IMutation>> {
    override fun apply(it: Success): ObservableSource<IMutation> {
        RxBusUtils.post(VoiceHolder(Voice()))
        return Observable.just(SetVoiceId(""), FilePathHolder(""), SetRecordStatus(UploadRecordStatus.Init))
    }

}
