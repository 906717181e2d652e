/*
 * Keeps one image cell's selected flag in sync with the shared selection. The first value comes
 * from ImagePicker.selectedUris, and later SetChecked events from RxBus for this uri are folded
 * into the model by scan.
 */
package com.torririx.picker.item

import android.net.Uri
import com.adgvcxz.IMutation
import com.adgvcxz.recyclerviewmodel.RecyclerItemViewModel
import com.torririx.picker.ImagePicker
import com.torririx.picker.RxBus
import com.torririx.picker.SetChecked
import io.reactivex.Observable

class ItemImageViewModel(path: Uri) : RecyclerItemViewModel<ItemImageModel>() {
    override val initModel: ItemImageModel = ItemImageModel(path, ImagePicker.selectedUris.contains(path))
    override fun transformMutation(mutation: Observable<IMutation>): Observable<IMutation> {
        // Bus events for other uris are filtered out, so each cell reacts only to its own image.
        return Observable.merge(
                RxBus.observeType(SetChecked::class.java).filter { it.uri == currentModel().uri },
                mutation)
    }


    /**
     * SetChecked sets selected on the same model instance and returns it, and any other mutation
     * leaves the model unchanged. For example, SetChecked(uri, false) on a selected cell gives
     * selected = false.
     */
    override fun scan(model: ItemImageModel, mutation: IMutation): ItemImageModel {
        return when (mutation) {
            is SetChecked -> model.also { it.selected = mutation.checked }
            else -> model
        }.also { super.scan(it, mutation) }

    }
}
