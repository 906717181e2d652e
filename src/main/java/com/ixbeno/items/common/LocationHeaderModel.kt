package com.ixbeno.items.common

import com.adgvcxz.IModel

class LocationHeaderModel : com.adgvcxz.recyclerviewmodel.RecyclerItemViewModel<IModel>(){

    /**
     * The header carries no data, so an empty IModel object is used.
     */
    override val initModel: IModel = object : IModel {}
}
