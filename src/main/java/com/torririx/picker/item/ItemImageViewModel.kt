package com.torririx.picker.item

import android.net.Uri
import com.adgvcxz.i_2
import com.adgvcxz.recyclerviewmodel.h_2
import com.torririx.picker.ImagePicker
import com.torririx.picker.RxBus
import com.torririx.picker.SetChecked
import io.reactivex.Observable

class ItemImageViewModel(path: Uri) : h_2<ItemImageModel>() {
    /**
     * The starting selected state is read from the shared selection when this view model is built.
     */
    private val model = ItemImageModel(path, ImagePicker.selectedUris.contains(path))
    override fun f(mutation: Observable<i_2>): Observable<i_2> {
        // Bus SetChecked events join the incoming stream; the lambda compares each event's uri
        // with this item's uri.
        return Observable.merge(
                RxBus.observeType(SetChecked::class.java).filter { it.uri == h().uri },
                mutation)
    }

    override fun i(): ItemImageModel = model

    override fun d(model: ItemImageModel, mutation: i_2): ItemImageModel {
        // SetChecked changes the same model object; any other input leaves it unchanged.
        return when (mutation) {
            is SetChecked -> model.also { it.selected = mutation.checked }
            else -> model
        }.also { super.d(it, mutation) }

    }
}
