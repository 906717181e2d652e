package com.ixbeno.ui.companion

import android.util.Log
import com.adgvcxz.IEvent
import com.adgvcxz.IMutation
import com.torririx.base.BaseViewModel
import com.torririx.base.util.ex.catchError
import com.torririx.base.util.ex.post
import com.torririx.base.util.ex.toObservable
import com.ixbeno.network.request.CompanionPriceListRequest
import com.ixbeno.utils.ClearFilters
import io.reactivex.Observable

class CompanionSelectServiceViewModel : BaseViewModel<CompanionSelectServiceModel>() {

    override val initModel: CompanionSelectServiceModel = CompanionSelectServiceModel()

    override fun transformMutation(mutation: Observable<IMutation>): Observable<IMutation> {
        // CheckPrice and UnselectService posted elsewhere arrive here alongside the view's own
        // mutations.
        return Observable.mergeArray(
            CheckPrice::class.java.toObservable(),
            UnselectService::class.java.toObservable(),
            mutation
        )
    }

    override fun mutate(event: IEvent): Observable<IMutation> {
        return when (event) {
            is ClearFilters -> CompanionPriceListRequest().requestList(true)
                .catchError(true)
                .map { response ->
                    response.groupBy { it.type }.also {
                        // Posted once per response before the model is built, even when every list
                        // is empty.
                        RequestFinish.post()
                    }.run {
                        // Type "0" fills text, "1" voice, "2" video; a missing type gives an empty
                        // list.
                        CompanionSelectServiceModel(
                            this["0"] ?: emptyList(),
                            this["1"] ?: emptyList(),
                            this["2"] ?: emptyList()
                        )
                    }
                }
            else -> super.mutate(event)
        }
    }

    override fun scan(model: CompanionSelectServiceModel, mutation: IMutation): CompanionSelectServiceModel {
        Log.e("CompanionSelectServiceModel", "scan: $mutation")
        when (mutation) {
            is CompanionSelectServiceModel -> {
                // The same model instance is mutated and returned, not copied.
                model.apply {
                    text = mutation.text
                    voice = mutation.voice
                    video = mutation.video
                }
            }
            is CheckPrice -> {
                // Only the list that contains the chosen price has its selection replaced
                model.text.run {
                    // If the price is absent here, this list's selection is left alone; if
                    // present, every other item here is unchecked.
                    if (any { it.price_id == mutation.priceId }) {
                        forEach { it.checked = it.price_id == mutation.priceId }
                        model.text = this
                    }
                }
                model.voice.run {
                    if (any { it.price_id == mutation.priceId }) {
                        forEach { it.checked = it.price_id == mutation.priceId }
                        model.voice = this
                    }
                }
                model.video.run {
                    if (any { it.price_id == mutation.priceId }) {
                        forEach { it.checked = it.price_id == mutation.priceId }
                        model.video = this
                    }
                }
            }
            is UnselectService -> {
                model.text.run {
                    // Only items of the given type are unchecked; no item is removed.
                    forEach { if (it.type == mutation.type) it.checked = false }
                    model.text = this
                }
                model.voice.run {
                    forEach { if (it.type == mutation.type) it.checked = false }
                    model.voice = this
                }
                model.video.run {
                    forEach { if (it.type == mutation.type) it.checked = false }
                    model.video = this
                }
            }
        }
        // The base result is ignored; the model changed above is what gets returned.
        super.scan(model, mutation)
        return model
    }
}
