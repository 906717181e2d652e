/*
 * Drives the profile's voice row from player state and bus events. The model starts with the
 * profile's voice_url and voice_length. scan changes that one model in place: it records the
 * player status, and it turns autoPlay on when companion_is_close is "0" and the profile has
 * companion voice data. On CompanionServiceClosed it stops the player and switches back to the
 * profile's own voice.
 */
package com.ixbeno.items.profile

import com.adgvcxz.IMutation
import com.adgvcxz.recyclerviewmodel.RecyclerItemViewModel
import com.torririx.base.util.ex.RxBusUtils
import com.ixbeno.content.response.UserDetail
import com.ixbeno.parameters
import com.ixbeno.ui.companion.EmptyService
import com.ixbeno.ui.companion.NoneMutation
import com.ixbeno.utils.CompanionServiceClosed
import com.ixbeno.utils.OneTimeValue
import com.ixbeno.utils.SetPlayerStatus
import com.ixbeno.utils.VoicePlayerHub
import io.reactivex.Observable

class ProfileVoiceViewModel(private val detail: UserDetail) :
        RecyclerItemViewModel<ProfileVoiceModel>() {

    /**
     * Built once from detail, so every read of initModel returns this same object.
     */
    private val voiceModel = ProfileVoiceModel(detail.voice_url, detail.voice_length)

    override fun transformMutation(mutation: Observable<IMutation>): Observable<IMutation> {
        // Player state, bus events and the item's own mutations share one stream. OneTimeValue and
        // CompanionServiceClosed come from the sticky variant.
        return Observable.mergeArray(mutation,
                VoicePlayerHub.stateSubject.map {
                    SetPlayerStatus(it)
                },
                RxBusUtils.toStickObservable(OneTimeValue::class.java),
                RxBusUtils.toObservable(NoneMutation::class.java),
                RxBusUtils.toStickObservable(CompanionServiceClosed::class.java))
    }

    override val initModel: ProfileVoiceModel get() {
        return voiceModel
    }

    override fun scan(model: ProfileVoiceModel, mutation: IMutation): ProfileVoiceModel {
        when (mutation) {
            is SetPlayerStatus -> {
                model.status = mutation.status
                // Any status other than 0 clears autoPlay: status 1 sets it to false, while 0
                // leaves it unchanged.
                if (mutation.status != 0) {
                    model.autoPlay = false
                }
            }
            is OneTimeValue<*> -> {
                // Because && stops at the first false, takeValue is called only when
                // companion_is_close is "0". The branch acts only if the taken value is an
                // EmptyService.
                if (parameters.companion_is_close == "0" && mutation.takeValue() is EmptyService) {
                    // Both companion fields must be non-null and non-empty; a null field makes its
                    // == true check false.
                    if ((detail.companion_voice?.isNotEmpty() == true)
                            && (detail.companion_voice_length?.isNotEmpty() == true)) {
                        model.autoPlay = true
                    }
                }
            }
            is NoneMutation -> {
                // Same check as the OneTimeValue branch, but with no value to take, so any
                // NoneMutation can set autoPlay while the companion setting is "0".
                if (parameters.companion_is_close == "0") {
                    if ((detail.companion_voice?.isNotEmpty() == true)
                            && (detail.companion_voice_length?.isNotEmpty() == true)) {
                        model.autoPlay = true
                    }
                }
            }
            // This branch compares the mutation to CompanionServiceClosed with equality instead of
            // an is check, so it fires only for that object itself.
            CompanionServiceClosed -> {
                // Decides on currentModel(), not the passed model, then restores the profile's own
                // voice URL and length.
                if (currentModel().isCompanionVoice) {
                    // The player is stopped before the model's url and duration change back to the
                    // profile's own voice.
                    VoicePlayerHub.stop()
                    model.autoPlay = false
                    model.duration = detail.voice_length
                    model.url = detail.voice_url
                    model.isCompanionVoice = false
                }
            }
        }
        super.scan(model, mutation)
        return model
    }
}
