package com.ixbeno.items.common

import com.adgvcxz.IEvent
import com.adgvcxz.IMutation
import com.adgvcxz.recyclerviewmodel.RecyclerItemViewModel
import com.ixbeno.content.response.Venue
import com.ixbeno.utils.SetSelected
import io.reactivex.Observable

/**
 * A venue row of LBSChooseActivity: the venue's name as the address, its street as the info.
 * SetSelected checks the row.
 */
class ItemLBSViewModel(venue: Venue) : RecyclerItemViewModel<LbsLocationModel>() {

    override val initModel: LbsLocationModel = LbsLocationModel(venue.name, venue.location.address ?: "")

    override fun mutate(event: IEvent): Observable<IMutation> =
        if (event is SetSelected) Observable.just(event) else Observable.empty()

    override fun scan(model: LbsLocationModel, mutation: IMutation): LbsLocationModel {
        if (mutation is SetSelected) {
            model.isChecked = mutation.selected
        }
        return model
    }
}
