package com.torririx.picker

import android.net.Uri
import com.adgvcxz.AFViewModel
import com.adgvcxz.f_2
import com.adgvcxz.i_2
import io.reactivex.Observable

class ImagePreviewViewModel(paths: List<Uri>, index: Int) : AFViewModel<ImagePreviewModel>() {
    private val state: ImagePreviewModel

    override fun c(event: f_2): Observable<i_2> {
        if (event is SetIndex) {
            // Emits the new page's checked state before the SetIndex itself; event.index must be
            // within paths.
            return Observable.just(SetPreviewChecked(ImagePicker.selectedUris.contains(h().paths[event.index])), event)
        }

        return super.c(event)
    }


    override fun transformMutation(mutation: Observable<i_2>): Observable<i_2> {
        // RxBus SetChecked is merged so toggles from other screens update count and checked.
        return Observable.merge(mutation, RxBus.observeType(
            SetChecked::class.java))
    }

    init {
        val selectedUris = ImagePicker.selectedUris
        // index must be a valid position in paths, or construction throws.
        state = ImagePreviewModel(paths, ImagePicker.selectedUris.size, index, selectedUris.contains(paths[index]))
    }

    override fun i(): ImagePreviewModel {
        return state
    }

    override fun d(model: ImagePreviewModel, mutation: i_2): ImagePreviewModel {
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
        super.d(model, mutation)
        return model
    }
}
