package com.torririx.base.item

import com.adgvcxz.recyclerviewmodel.RecyclerItemViewModel

open class BaseItemTextViewModel(value:String): RecyclerItemViewModel<BaseItemTextModel>() {
    private val model = BaseItemTextModel(value)

    /**
     * Always returns the single model built at construction; its value never changes.
     */
    override fun i(): BaseItemTextModel = model
}
