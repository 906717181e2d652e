/*
 * Runs the companion submission screen: it loads the saved submission on Init, folds edits sent
 * from other screens into one mutable model, and on SaveInfo sends the pause-service switch, the
 * submission edit, or both. mutate turns events into request streams, transformMutation merges in
 * the mutations published for the listed classes, and scan copies each mutation into the model in
 * place. cacheModel holds a copy of the last loaded or saved state, and SaveInfo compares it with
 * the current model to choose what to send. Status strings returned by the server pick the toasts
 * and the showDialog and finish flags.
 */
package com.ixbeno.ui.companion

import android.os.Handler
import android.util.Base64
import com.adgvcxz.IEvent
import com.adgvcxz.IMutation
import com.github.kittinunf.fuel.core.FileDataPart
import com.github.kittinunf.fuel.core.InlineDataPart
import com.github.kittinunf.fuel.rx.rxString
import com.github.kittinunf.result.Result
import com.torririx.base.BaseViewModel
import com.torririx.base.util.ShowFailedToast
import com.torririx.base.util.ShowSuccessToast
import com.torririx.base.util.ex.catchError
import com.torririx.base.util.ex.applyHttpSchedulers
import com.torririx.base.util.ex.post
import com.torririx.base.util.ex.string
import com.torririx.base.util.ex.toObservable
import com.sudy.dating.R
import com.ixbeno.UserService
import com.ixbeno.content.Response
import com.ixbeno.content.request.ChangeAcceptOrder
import com.ixbeno.content.request.ChangeCompanionInfo
import com.ixbeno.content.request.GetCompanionInfo
import com.ixbeno.content.request.UploadCompanionVoiceRequest
import com.ixbeno.content.response.CompanionInfo
import com.ixbeno.content.response.Success
import com.ixbeno.content.response.Voice
import com.ixbeno.network.ApiThrowable
import com.ixbeno.network.addHeaders
import com.ixbeno.utils.AddContactInfo
import com.ixbeno.utils.ChangeCompanionSubmission
import com.ixbeno.utils.ChangeCompanionSubmissionSuccess
import com.ixbeno.utils.Init
import com.ixbeno.utils.SaveInfo
import com.ixbeno.utils.SetAvailableTime
import com.ixbeno.utils.SetService
import com.ixbeno.utils.SetSkills
import com.ixbeno.utils.SetVoice
import com.ixbeno.utils.extensions.showLoading
import com.ixbeno.utils.extensions.getTimeZoneName
import io.reactivex.Observable
import io.reactivex.functions.Function
import com.github.kittinunf.fuel.httpUpload
import timber.log.Timber
import java.io.File
import com.ixbeno.gson
import com.ixbeno.network.createDefaultAes
import com.ixbeno.network.Server

/** The loaded companion info, under the name the reducer reads. */
private val ChangeCompanionSubmission.companionInfo get() = info

class CompanionSubmitViewModel :
    BaseViewModel<CompanionSubmitModel>() {
    override val initModel: CompanionSubmitModel = CompanionSubmitModel()
    /**
     * Stays null until the Init response arrives, and while it is null SaveInfo sends only the
     * pause switch. Each successful edit replaces it with a copy carrying the server's new
     * submission id.
     */
    var cacheModel: CompanionSubmitModel? = null

    /**
     * Voice paths starting with "http" come from the server (voice_url set on load), so the stored
     * voiceId is reused. Any other path is treated as a local recording that must be uploaded
     * first, and the edit is then sent with the returned voice id.
     */
    private fun edit(): Observable<IMutation> {
        return if (currentModel().voicePath.startsWith("http"))
            ChangeCompanionInfo(
                currentModel().id,
                currentModel().contactType,
                currentModel().contactContent,
                currentModel().services,
                currentModel().startTime.toString(),
                currentModel().endTime.toString(),
                currentModel().languages,
                currentModel().occupation,
                currentModel().voiceId,
                currentModel().timezone
            )
                .request()
                .flatMap {
                    // Stores the returned status on the user, because
                    // ChangeCompanionSubmissionMapper and the Init loading check read it from
                    // there.
                    UserService.changeUser { companion_status = it.companion_status }
                    when {
                        it.companion_status == "3" || it.companion_status == "5" ->
                            ShowFailedToast(R.string.edit_companion_info_cerify_failed.string).post()
                        else -> {
                        }
                    }

                    // copy builds a new instance, so later in-place changes made by scan do not
                    // alter this snapshot.
                    cacheModel = currentModel().copy(id = it.submission_id)

                    val passed = it.companion_status == "2"
                    if (passed) {
                        // Shows the passed toast after a 500 ms delay.
                        Handler().postDelayed(
                            PassedToastRunnable,
                            500
                        )
                    }
                    // showDialog is set for status "6" or "1", and finish for "2". For example,
                    // status "2" gives (false, true), and status "1" gives (true, false).
                    ChangeCompanionSubmissionSuccess(
                        it.companion_status == "6" || it.companion_status == "1",
                        passed
                    ).toObservable()
                }
        else {
            val request =
                UploadCompanionVoiceRequest(
                    currentModel().voiceLength.toString()
                )
            // Only one file is sent, but it goes under the array-style part name "voice[]".
            val files = listOf(File(currentModel().voicePath))
            val requestJson = gson.toJson(request)
            // The request model is sent AES-encrypted and Base64-encoded in the "data" part
            val requestData = Base64.encodeToString(createDefaultAes().encrypt(requestJson), Base64.DEFAULT)
            Timber.e("request $requestJson")
            // A multipart POST to Server.url that holds the encrypted "data" part and the voice
            // file, with a 10 s timeout and the shared headers.
            Server.url.httpUpload().apply {
                add(InlineDataPart(requestData, "data"))
                files.forEach {
                    add(
                        FileDataPart(
                            it,
                            name = "voice[]",
                            filename = it.name
                        )
                    )
                }
            }
                .timeout(10000)
                .addHeaders()
                .rxString()
                .toObservable()
                .applyHttpSchedulers()
                .flatMap { response ->
                    when (response) {
                        is Result.Success -> {
                            // The response body is decrypted with the same default AES used for
                            // the request.
                            val bodyData =
                                createDefaultAes().decrypt(response.value)
                            Timber.e(request.api_name + " response  " + bodyData)
                            // The body is parsed into the common envelope first; only code "200"
                            // is treated as success.
                            val resp = gson.fromJson(bodyData, Response::class.java)
                            if (resp.code == "200") {
                                // data is turned back into a JSON tree and parsed into the
                                // request's own response type, read here as a Voice.
                                val content: Voice =
                                    gson.fromJson(
                                        gson.toJsonTree(resp.data),
                                        request.response()
                                    )
                                request.cache.save(gson.toJson(content))
                                content.toObservable()
                            } else {
                                Timber.e(resp.message)
                                // Server-side errors carry the server's code and message as an
                                // ApiThrowable into catchError.
                                throw ApiThrowable(resp.code, resp.message)
                            }
                        }

                        is Result.Failure -> {
                            Timber.e(response.error)
                            // Transport failures use the NetWorkError code, with the request's
                            // string form as the message.
                            throw ApiThrowable(ApiThrowable.NetWorkError, request.toString())
                        }
                    }
                }
                .showLoading()
                .catchError()
                .flatMap { voice ->
                    ChangeCompanionInfo(
                        currentModel().id,
                        currentModel().contactType,
                        currentModel().contactContent,
                        currentModel().services,
                        currentModel().startTime.toString(),
                        currentModel().endTime.toString(),
                        currentModel().languages,
                        currentModel().occupation,
                        voice.voice_id,
                        currentModel().timezone
                    )
                        .request()
                        .flatMap {
                            // Unlike the remote-voice branch, this path shows no status toasts.
                            UserService.changeUser {
                                companion_status = it.companion_status
                            }
                            cacheModel = currentModel().copy(id = it.submission_id)
                            // Always (true, false) here: the dialog is shown and the screen is not
                            // finished, whatever status comes back.
                            ChangeCompanionSubmissionSuccess(
                                true,
                                false
                            ).toObservable()
                        }
                }
        }
    }

    /**
     * Wraps loaded info so scan can copy it into the model.
     */
    private object ShowCompanionInfoMapper : Function<CompanionInfo, IMutation> {
        override fun apply(it: CompanionInfo): IMutation {
            return ChangeCompanionSubmission(it)
        }
    }

    /**
     * Used when only the pause switch was sent: it reads the status stored on UserService.user,
     * not anything in Success. If user is null, no toast is shown and both flags are false.
     */
    private object ChangeCompanionSubmissionMapper :
        Function<Success, IMutation> {
        override fun apply(it: Success): IMutation {
            when {
                // Statuses "3" and "5" show the failed toast, and "2" shows the passed toast.
                UserService.user?.companion_status == "3" || UserService.user?.companion_status == "5" ->
                    ShowFailedToast(R.string.edit_companion_info_cerify_failed.string).post()
                UserService.user?.companion_status == "2" ->
                    ShowSuccessToast(R.string.edit_companion_info_cerify_passed.string).post()
            }

            return ChangeCompanionSubmissionSuccess(
                UserService.user?.companion_status == "6" || UserService.user?.companion_status == "1",
                UserService.user?.companion_status == "2"
            )
        }
    }

    override fun mutate(event: IEvent): Observable<IMutation> {
        return when (event) {
            is Init -> GetCompanionInfo()
                .request()
                .run {
                    // The loading indicator, given 200 as an argument, is added unless the stored
                    // status is "0".
                    if (UserService.user?.companion_status != "0") showLoading(200) else this
                }
                .doOnNext {
                    // Numbers that do not parse become -1, and a null or empty time zone is
                    // replaced by the device's zone name. scan instead maps a null zone to "", so
                    // the two copies can differ in timezone even right after loading.
                    cacheModel = CompanionSubmitModel(
                        it.submission_id,
                        it.voice.voice_id,
                        it.voice.voice_url,
                        it.voice.voice_length.toIntOrNull() ?: -1,
                        it.contact_type,
                        it.contact_info,
                        it.start_time.toIntOrNull() ?: -1,
                        it.end_time.toIntOrNull() ?: -1,
                        it.services,
                        it.language,
                        it.occupation,
                        if (it.time_zone.isNullOrEmpty()) getTimeZoneName() else it.time_zone
                    )
                }
                .map(ShowCompanionInfoMapper)
            is SaveInfo -> {
                // The model is read once, so both the branch test and the pause values come from
                // the same state.
                val model = currentModel()
                when {
                    // Edits when a snapshot exists and the model differs from it, the voice is
                    // local, or no pause change is pending. For example, a loaded screen with a
                    // remote voice and no pause change edits, because !changePauseService is true.
                    // With no snapshot, only the pause request is sent.
                    cacheModel != null && (cacheModel != model || !model.voicePath.startsWith("http") || !model.changePauseService) -> {
                        if (model.changePauseService)
                            // The request value is the inverse of the switch: pauseService true
                            // sends "0", and false sends "1".
                            ChangeAcceptOrder(if (model.pauseService) "0" else "1")
                                .request()
                                .showLoading()
                                .doOnNext {
                                    // Updates the local user only after the request succeeds;
                                    // is_suspend mirrors pauseService ("1" when paused).
                                    UserService.changeUser { is_suspend = if (model.pauseService) "1" else "0" }
                                }
                                .flatMap { edit() }
                        else
                            edit()
                    }
                    else -> ChangeAcceptOrder(if (model.pauseService) "0" else "1")
                        .request()
                        .showLoading()
                        .doOnNext {
                            // Same local update as the edit path, so the user's state matches no
                            // matter which branch ran.
                            UserService.changeUser { is_suspend = if (model.pauseService) "1" else "0" }
                        }
                        .map(ChangeCompanionSubmissionMapper)
                }
            }
            else -> super.mutate(event)
        }
    }

    /**
     * Mutations published for these classes reach scan next to the ones produced by mutate. This
     * is how edits made on other screens land in this model.
     */
    override fun transformMutation(mutation: Observable<IMutation>): Observable<IMutation> {
        return Observable.mergeArray(
            AddContactInfo::class.java.toObservable(),
            SetAvailableTime::class.java.toObservable(),
            SetSkills::class.java.toObservable(),
            SetService::class.java.toObservable(),
            SetVoice::class.java.toObservable(),
            ChangeStopService::class.java.toObservable(),

            mutation
        )
    }
    /**
     * Changes the given model in place and returns the same instance.
     */
    override fun scan(model: CompanionSubmitModel, mutation: IMutation): CompanionSubmitModel {
        when (mutation) {
            is ChangeCompanionSubmission -> {
                model.id = mutation.companionInfo.submission_id

                model.voiceId = mutation.companionInfo.voice.voice_id
                model.voicePath = mutation.companionInfo.voice.voice_url
                model.voiceLength = mutation.companionInfo.voice.voice_length.toIntOrNull() ?: -1
                model.contactType = mutation.companionInfo.contact_type
                model.contactContent = mutation.companionInfo.contact_info
                model.startTime = mutation.companionInfo.start_time.toIntOrNull() ?: -1
                model.endTime = mutation.companionInfo.end_time.toIntOrNull() ?: -1
                model.services = mutation.companionInfo.services
                model.languages = mutation.companionInfo.language
                model.occupation = mutation.companionInfo.occupation
                // A null zone becomes an empty string here, not the device zone used for
                // cacheModel.
                model.timezone = mutation.companionInfo.time_zone ?: ""
            }
            is AddContactInfo -> {
                // Only the first contact is used; an empty list makes first() throw
                // NoSuchElementException.
                model.contactType = mutation.contacts.first().contact_info_type
                model.contactContent = mutation.contacts.first().contact_info_content
            }
            is SetAvailableTime -> {
                model.startTime = mutation.startTime
                model.endTime = mutation.endTime
                // Setting a time also resets the zone to the device's current one.
                model.timezone = getTimeZoneName()
            }
            is SetService -> {
                model.services = mutation.services
            }
            is SetSkills -> {
                // Drops one trailing comma from the joined list, e.g. "en,fr," becomes "en,fr".
                model.languages = mutation.languages.removeSuffix(",")
                model.occupation = mutation.occupation
            }
            is SetVoice -> {
                // A new recording sets a local path, so the next save goes through the upload
                // branch of edit.
                model.voicePath = mutation.voice
                model.voiceLength = mutation.voiceLength
            }
            is ChangeCompanionSubmissionSuccess -> {
                model.showDialog = mutation.showDialog
                model.finish = mutation.finish
                // Clears the pending pause change after any successful save, so the next SaveInfo
                // does not treat it as pending.
                model.changePauseService = false
            }
            is ChangeStopService->{
                // Marks a pending pause change; SaveInfo sends it, and
                // ChangeCompanionSubmissionSuccess clears it.
                model.changePauseService = true
                model.pauseService = mutation.stop
            }
        }
        // The base scan runs for its effects only; its return value is ignored.
        super.scan(model, mutation)
        return model
    }


    /**
     * A single shared instance, so every delayed post from edit reuses the same object.
     */
    private object PassedToastRunnable : Runnable {
        override fun run() {
            ShowSuccessToast(R.string.edit_companion_info_cerify_passed.string).post()
        }

    }
}
