package com.ixbeno.items.find.filter

import com.adgvcxz.recyclerviewmodel.RecyclerItemViewModel

class NoDataFilterViewModel : RecyclerItemViewModel<NoDataFilterModel>() {

    /**
     * A single stateless instance, returned as the initial state.
     */
    private val model = NoDataFilterModel()

    override fun initialState(): NoDataFilterModel {
        return model
    }

}
