/*
 * Open title-row view model that creates its model once from the constructor title. initModel
 * returns that same instance every time, and subclasses only choose the text.
 */
package com.ixbeno.items.profile

import com.adgvcxz.recyclerviewmodel.RecyclerItemViewModel

open class ProfileTitleViewModel(title: String) :
    RecyclerItemViewModel<ProfileTitleModel>() {

    private val titleModel = ProfileTitleModel(title)

    override val initModel: ProfileTitleModel
        get() = titleModel

}
