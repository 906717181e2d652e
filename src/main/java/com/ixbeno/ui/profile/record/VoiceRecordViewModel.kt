/*
 * Drives the voice-recording screen as a state machine over UploadRecordItem. Events enter through
 * mutate and become streams of mutations, and scan folds each mutation into the model. One touch
 * event, ContextValue, means different things by status: in Init it starts recording, in Recording
 * it stops, in RecordCompleted it uploads a local file or offers to replace a remote one, and in
 * UploadCompleted it offers replacement. Player states from VoicePlayerHub are merged into the
 * same stream. cachedStatus remembers the last status other than Playing, so that playback can
 * return to it.
 */
package com.ixbeno.ui.profile.record

import android.util.Base64
import com.adgvcxz.AFViewModel
import com.adgvcxz.IEvent
import com.adgvcxz.IMutation
import com.github.kittinunf.fuel.core.FileDataPart
import com.github.kittinunf.fuel.core.InlineDataPart
import com.github.kittinunf.fuel.httpUpload
import com.github.kittinunf.fuel.rx.rxString
import com.torririx.base.util.ShowFailedToast
import com.torririx.base.util.ex.ResourceUtils
import com.torririx.base.util.ex.RxBusUtils
import com.torririx.base.util.ex.catchError
import com.torririx.base.util.ex.applyHttpSchedulers
import com.torririx.base.util.ex.toObservable
import com.sudy.dating.R
import com.ixbeno.UserService
import com.ixbeno.content.request.DeleteVoice
import com.ixbeno.content.request.UploadVoiceRequest
import com.ixbeno.content.response.Voice
import com.ixbeno.network.createDefaultAes
import com.ixbeno.utils.AudioRecorder
import com.ixbeno.utils.CacheFiles
import com.ixbeno.utils.ContextValue
import com.ixbeno.utils.FilePathHolder
import com.ixbeno.utils.IntValueHolder
import com.ixbeno.utils.SetPlayerStatus
import com.ixbeno.utils.SetRecordStatus
import com.ixbeno.utils.ClickPlay
import com.ixbeno.utils.ClickDelete
import com.ixbeno.utils.SetVoiceId
import com.ixbeno.utils.VoiceHolder
import com.ixbeno.utils.VoicePlayerHub
import com.ixbeno.utils.extensions.showLoading
import io.reactivex.Observable
import timber.log.Timber
import java.io.File
import java.util.concurrent.TimeUnit
import com.ixbeno.gson
import com.ixbeno.network.addHeaders
import com.ixbeno.network.Server

class VoiceRecordViewModel : AFViewModel<UploadRecordItem>() {
    override val initModel = UploadRecordItem()
    val voicePlayer = VoicePlayerHub
    /**
     * Last status other than Playing that scan applied. Stopping playback and player states 3 and
     * 4 restore it. Starts as UploadCompleted.
     */
    private var cachedStatus = UploadRecordStatus.UploadCompleted
    override fun transformMutation(mutation: Observable<IMutation>): Observable<IMutation> {
        // Player states reach scan as SetPlayerStatus, interleaved with the mutations produced by
        // mutate.
        return Observable.merge(mutation, VoicePlayerHub.stateSubject.map(ProgressMapper))
    }


    /**
     * Chooses the reaction to each event from the current status. Statuses not listed yield an
     * empty stream, and events that are already mutations go straight to scan.
     */
    override fun mutate(event: IEvent): Observable<IMutation> {
        return when (event) {
            is ContextValue -> when (currentModel().status) {
                UploadRecordStatus.UploadCompleted -> showReplaceDialog(event)
                /* playback is left in the status it started from */
                UploadRecordStatus.Playing -> when (cachedStatus) {
                    // Restores the pre-playback status first, so the model has left Playing before
                    // the dialog's mutations arrive.
                    UploadRecordStatus.UploadCompleted -> Observable.concat(SetRecordStatus(UploadRecordStatus.UploadCompleted).toObservable(), showReplaceDialog(event))
                    // A finished local recording is uploaded; a remote one, whose uploadUrl
                    // contains "http", offers replacement instead.
                    UploadRecordStatus.RecordCompleted -> Observable.concat(SetRecordStatus(UploadRecordStatus.RecordCompleted).toObservable(), if (isHttpFile()) showReplaceDialog(event) else upload(event))
                    else -> Observable.empty()
                }

                UploadRecordStatus.Init -> startRecord(event)

                UploadRecordStatus.Recording -> stopRecord(event)

                UploadRecordStatus.RecordCompleted -> if (isHttpFile()) showReplaceDialog(event) else upload(event)

                else -> Observable.empty()
            }
            // Stops any playback first. recordPath holds the voice id set by SetVoiceId. With no
            // id, nothing exists on the server, so it only clears the path and broadcasts an empty
            // Voice. With an id and a signed-in user, it deletes on the server and resets through
            // DeleteSuccessMapper. Otherwise it falls back to the base mutate.
            ClickDelete -> {
                if (currentModel().status == UploadRecordStatus.Playing) {
                    voicePlayer.stop()
                }
                if (currentModel().recordPath.isEmpty()) {
                    RxBusUtils.post(VoiceHolder(Voice()))
                    Observable.just(FilePathHolder(""), SetRecordStatus(UploadRecordStatus.Init))
                } else if (UserService.user != null && currentModel().recordPath.isNotEmpty()) {
                    DeleteVoice(currentModel().recordPath).request().showLoading().catchError().flatMap(DeleteSuccessMapper)
                } else {
                    super.mutate(event)
                }
            }
            // Acts only on a finished, uploaded or playing recording, and works as a toggle. A
            // running player is stopped and the status returns to cachedStatus. Otherwise
            // uploadUrl, a local path or a remote URL, is played and the status becomes Playing.
            ClickPlay -> Observable.just(isHttpFile())
                .filter { currentModel().status == UploadRecordStatus.RecordCompleted || currentModel().status == UploadRecordStatus.UploadCompleted || currentModel().status == UploadRecordStatus.Playing }
                .map<IMutation> {
                    if (voicePlayer.isPlaying()) {
                        voicePlayer.stop()
                        SetRecordStatus(cachedStatus)
                    } else {
                        voicePlayer.play(currentModel().uploadUrl)
                        SetRecordStatus(UploadRecordStatus.Playing)
                    }
                }
            is IMutation -> event.toObservable()
            else -> super.mutate(event)
        }
    }

    /**
     * Opens the replace dialog only on value 0; any other value yields nothing.
     */
    private fun showReplaceDialog(event: ContextValue): Observable<IMutation> = Observable.just(event).filter(TouchDownFilter).flatMap(ReplaceDialogPrompt)

    /**
     * Stops the recorder on either touch value but sends only on value 1.
     */
    private fun upload(event: ContextValue): Observable<IMutation> {
        AudioRecorder.stopRecording()
        return Observable.just(event.value).filter(UploadTriggerFilter).flatMap {
            // The duration, in seconds, is sent as text. The request is turned into JSON,
            // AES-encrypted and Base64-encoded into the "data" part, and each file goes into a
            // "voice[]" part.
            val request = UploadVoiceRequest(currentModel().duration.toString())
            val files = listOf(File(currentModel().uploadUrl))
            val content = gson.toJson(request)
            val aes = createDefaultAes()
            val encrypted = Base64.encodeToString(aes.encrypt(content), Base64.DEFAULT)
            Timber.e("request $content")
            val uploadRequest = Server.url.httpUpload()
            uploadRequest.add(InlineDataPart(encrypted, "data"))
            for (file in files) {
                uploadRequest.add(FileDataPart(file, name = "voice[]", filename = file.name))
            }
            // Uses a 10-second timeout. The reply is parsed by UploadResponseParser, with request
            // also serving as the response model. It passes through showLoading and catchError,
            // and success is turned into mutations by UploadSuccessMapper.
            uploadRequest.timeout(10000).addHeaders().rxString().toObservable().applyHttpSchedulers()
                .flatMap(UploadResponseParser(request, request))
                .showLoading().catchError().flatMap(UploadSuccessMapper(this))
        }
    }

    /**
     * VoiceFileFilter starts the recorder. If it returns false, nothing is emitted and the status
     * stays Init. Otherwise duration starts at 0 and ticks run until a stop, a reset or 30
     * seconds.
     */
    private fun startRecord(event: ContextValue): Observable<IMutation> {
        // Each recording gets a fresh file named by the current time in milliseconds.
        val path = CacheFiles.recordDir.absolutePath + "/" + System.currentTimeMillis() + ".mp3"
        if (currentModel().status == UploadRecordStatus.Playing) {
            voicePlayer.stop()
        }
        // one tick per second, counting up the length for as long as recording goes on
        val record = Observable.interval(1, TimeUnit.SECONDS).takeWhile(RecordingTickFilter(this)).map(RecordingTickMapper(this)).startWith(IntValueHolder(0))
        // Path and Recording status are emitted only once the recorder has started, and before
        // any tick, so RecordingTickFilter sees Recording.
        return Observable.just(event).filter(StartRecordFilter).filter(VoiceFileFilter(path)).flatMap { Observable.concat(FilePathHolder(path).toObservable(), SetRecordStatus(UploadRecordStatus.Recording).toObservable(), record) }
    }

    /**
     * Acts only on value 1. A recording of at least 3 seconds becomes RecordCompleted, which also
     * ends the timer at its next tick. A shorter one, say 2 seconds, has its file deleted and a
     * toast posted, and the status and duration reset to Init and 0.
     */
    private fun stopRecord(event: ContextValue): Observable<IMutation> {
        return Observable.just(event.value).filter(TouchUpFilter).flatMap {
            AudioRecorder.stopRecording()
            if (currentModel().duration >= 3) {
                SetRecordStatus(UploadRecordStatus.RecordCompleted).toObservable<IMutation>()
            } else {
                File(currentModel().uploadUrl).delete()
                RxBusUtils.post(ShowFailedToast(ResourceUtils.getString(R.string.record_is_too_short)))
                Observable.concat(SetRecordStatus(UploadRecordStatus.Init).toObservable<IMutation>(), IntValueHolder(0).toObservable<IMutation>())
            }
        }
    }

    /**
     * Applies one mutation to the model in place and returns the same instance after the base
     * scan.
     */
    override fun scan(model: UploadRecordItem, mutation: IMutation): UploadRecordItem {
        when (mutation) {
            is SetRecordStatus -> {
                model.status = mutation.status
                // Playing is never cached, so cachedStatus never holds Playing.
                if (mutation.status != UploadRecordStatus.Playing) {
                    cachedStatus = mutation.status
                }
            }
            is IntValueHolder -> {
                // duration counts whole seconds of recording.
                model.duration = mutation.value
            }
            is SetVoiceId -> model.recordPath = mutation.id
            is FilePathHolder -> {
                // A path containing "http" is treated as a remote voice, so setting one forces
                // RecordCompleted and caches it; a local path leaves the status alone.
                model.uploadUrl = mutation.path
                if (isHttpFile()) {
                    model.status = UploadRecordStatus.RecordCompleted
                    cachedStatus = model.status
                }
            }
            is SetPlayerStatus -> {
                // Player states 3 and 4 return the status to cachedStatus; any other state leaves
                // the model unchanged.
                if (mutation.status == 4 || mutation.status == 3) {
                    model.status = cachedStatus
                }
            }
        }
        // super.scan runs after the local changes, on the same model instance.
        super.scan(model, mutation)
        return model
    }

    fun getVoiceByHttp(url: String): File {
        // Keeps the text after the last slash, so .../abc.mp3 gives voiceDir/abc.mp3. A URL with
        // no slash gives -1 + 1 = 0, so the whole string is used.
        val name = url.substring(url.lastIndexOf("/").plus(1))
        return File(CacheFiles.voiceDir.toString() + "/" + name)
    }

    /**
     * Any uploadUrl containing "http" anywhere counts as remote; an empty path counts as local.
     */
    fun isHttpFile() = currentModel().uploadUrl.contains("http")

}
