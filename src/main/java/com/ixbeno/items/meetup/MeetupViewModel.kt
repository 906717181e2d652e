package com.ixbeno.items.meetup

import com.adgvcxz.recyclerviewmodel.RecyclerItemViewModel

class MeetupViewModel(private val initModel: ItemMeetupModel): RecyclerItemViewModel<ItemMeetupModel>(){
    /**
     * Always returns the model given to the constructor.
     */
    override val initModel: ItemMeetupModel get() {
        return initModel
    }
}
