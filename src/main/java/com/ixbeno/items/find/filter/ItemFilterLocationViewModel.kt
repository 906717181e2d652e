/*
 * Wraps one HotCountry as a selectable location row. Selection changes come from the normal
 * mutation stream or from address values published on RxBusUtils. Both become SetSelected
 * mutations, and scan writes them into the model's selected flag.
 */
package com.ixbeno.items.find.filter

import com.adgvcxz.IMutation
import com.adgvcxz.recyclerviewmodel.RecyclerItemViewModel
import com.torririx.base.util.ex.RxBusUtils
import com.ixbeno.content.response.HotCountry
import com.ixbeno.utils.SetAddressValue
import com.ixbeno.utils.SetSelected
import io.reactivex.Observable

class ItemFilterLocationViewModel(country: HotCountry, selected :Boolean) : RecyclerItemViewModel<ItemFilterLocationModel>() {

    /**
     * Built once, so initModel returns the same instance every time.
     */
    override val initModel: ItemFilterLocationModel = ItemFilterLocationModel(country.city_image_url,country.city_name,country.city_user_count,selected)


    // The item becomes selected when the published address matches this item's address.
    override fun transformMutation(mutation: Observable<IMutation>): Observable<IMutation> {
       return Observable.mergeArray(mutation,
               RxBusUtils.toObservable(SetAddressValue::class.java)
                       .map {
                           // Compares against the address held at the moment the event arrives.
                           // With address "Lyon", a published city "Lyon" gives SetSelected(true)
                           // and any other city gives false, so the row that does not match is
                           // deselected.
                           SetSelected(currentModel().address == it.value.city)
                       })
    }

    override fun scan(model: ItemFilterLocationModel, mutation: IMutation): ItemFilterLocationModel {
        when(mutation){
            is SetSelected -> {
               with(model) {
                   this.selected = mutation.selected
               }
           }
        }
        super.scan(model, mutation)
        return model
    }
}
