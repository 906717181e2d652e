package com.ixbeno.items.profile

import com.adgvcxz.recyclerviewmodel.BaseItemViewModel

class ProfileScrollServiceViewModel: BaseItemViewModel<ProfileScrollServiceModel>(){

    /**
     * currentModel throws until this lateinit model is assigned.
     */
    private lateinit var model: ProfileScrollServiceModel

    override fun currentModel(): ProfileScrollServiceModel {
        return model
    }
}
