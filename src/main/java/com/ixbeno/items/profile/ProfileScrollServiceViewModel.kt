package com.ixbeno.items.profile

import com.adgvcxz.recyclerviewmodel.RecyclerItemViewModel

class ProfileScrollServiceViewModel: RecyclerItemViewModel<ProfileScrollServiceModel>(){

    /**
     * currentModel throws until this lateinit model is assigned.
     */
    private lateinit var model: ProfileScrollServiceModel

    override fun currentModel(): ProfileScrollServiceModel {
        return model
    }
}
