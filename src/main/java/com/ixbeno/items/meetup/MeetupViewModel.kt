/*
 * A recycler item view model seeded with an ItemMeetupModel, adding nothing.
 */
package com.ixbeno.items.meetup

import com.adgvcxz.recyclerviewmodel.RecyclerItemViewModel

class MeetupViewModel(override val initModel: ItemMeetupModel): RecyclerItemViewModel<ItemMeetupModel>(){
}
