/*
 * After an upload succeeds, moves the local recording to the cache file named after the returned
 * voice URL. It broadcasts the new Voice and the signed-in user on the RxBus. It then emits the
 * voice id, the new local path and UploadCompleted, in that order.
 */
package com.ixbeno.ui.profile.record

import com.adgvcxz.IMutation
import com.torririx.base.util.ex.RxBusUtils
import com.ixbeno.UserService
import com.ixbeno.content.response.Voice
import com.ixbeno.utils.FilePathHolder
import com.ixbeno.utils.SetRecordStatus
import com.ixbeno.utils.SetVoiceId
import com.ixbeno.utils.UserUpdated
import com.ixbeno.utils.VoiceHolder
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function
import java.io.File

class UploadSuccessMapper(private val vm: VoiceRecordViewModel) : Function<Voice, ObservableSource<out IMutation>> {
    override fun apply(it: Voice): ObservableSource<IMutation> {
        val originalFile = File(vm.currentModel().uploadUrl)
        // For example, a voice_url ending in /abc.mp3 maps to voiceDir/abc.mp3.
        val remoteFile = vm.getVoiceByHttp(it.voice_url)
        originalFile.renameTo(remoteFile)
        RxBusUtils.post(VoiceHolder(it))
        RxBusUtils.post(UserUpdated(UserService.user!!))
        return Observable.just(SetVoiceId(it.voice_id), FilePathHolder(remoteFile.absolutePath), SetRecordStatus(UploadRecordStatus.UploadCompleted))
    }

}
