package com.ixbeno.items.meetup

import com.adgvcxz.recyclerviewmodel.h_2

class MeetupViewModel(private val initModel: ItemMeetupModel): h_2<ItemMeetupModel>(){
    /**
     * Always returns the model given to the constructor.
     */
    override fun i(): ItemMeetupModel {
        return initModel
    }
}
