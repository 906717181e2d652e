/*
 * Drives a full-screen preview over a list of URIs. The starting state reads
 * ImagePicker.selectedUris. SetChecked posts from RxBus keep count and checked in step with
 * selections made elsewhere.
 */
package com.torririx.picker

import android.net.Uri
import com.adgvcxz.AFViewModel
import com.adgvcxz.IEvent
import com.adgvcxz.IMutation
import io.reactivex.Observable

class ImagePreviewViewModel(paths: List<Uri>, index: Int) : AFViewModel<ImagePreviewModel>() {
    private val state: ImagePreviewModel

    override fun mutate(event: IEvent): Observable<IMutation> {
        if (event is SetIndex) {
            // Moving to a page emits SetPreviewChecked for that page's URI before the SetIndex
            // itself, so checked matches the new page. index must be within paths.
            return Observable.just(SetPreviewChecked(ImagePicker.selectedUris.contains(currentModel().paths[event.index])), event)
        }

        return super.mutate(event)
    }


    override fun transformMutation(mutation: Observable<IMutation>): Observable<IMutation> {
        return Observable.merge(mutation, RxBus.observeType(
            SetChecked::class.java))
    }

    init {
        val selectedUris = ImagePicker.selectedUris
        state = ImagePreviewModel(paths, ImagePicker.selectedUris.size, index, selectedUris.contains(paths[index]))
    }

    override val initModel: ImagePreviewModel get() {
        return state
    }

    /**
     * The same model instance is updated in place and returned.
     */
    override fun scan(model: ImagePreviewModel, mutation: IMutation): ImagePreviewModel {
        if (mutation is SetPreviewChecked) {
            model.checked = mutation.checked
        } else if (mutation is SetIndex) {
            model.index = mutation.index
        }
        else if (mutation is SetChecked)
        {
            model.count = ImagePicker.selectedUris.size
            model.checked = mutation.checked
        }
        super.scan(model, mutation)
        return model
    }
}
