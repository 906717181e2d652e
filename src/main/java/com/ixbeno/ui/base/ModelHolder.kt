package com.ixbeno.ui.base

import com.adgvcxz.recyclerviewmodel.l

internal class ModelHolder<T : l>(
        activity: BaseListActivity<T>
) : BaseListReducer<T>() {

    /**
     * createModel is called once, when this holder is constructed.
     */
    override val recyclerViewModel: T = activity.createModel()
}
