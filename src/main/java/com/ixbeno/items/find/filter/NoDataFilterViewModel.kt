package com.ixbeno.items.find.filter

import com.adgvcxz.recyclerviewmodel.BaseItemViewModel

class NoDataFilterViewModel : BaseItemViewModel<NoDataFilterModel>() {

    /**
     * A single stateless instance, returned as the initial state.
     */
    private val model = NoDataFilterModel()

    override fun initialState(): NoDataFilterModel {
        return model
    }

}
