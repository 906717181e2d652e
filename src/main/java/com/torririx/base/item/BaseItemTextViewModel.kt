package com.torririx.base.item

import com.adgvcxz.recyclerviewmodel.h_2

open class BaseItemTextViewModel(value:String): h_2<BaseItemTextModel>() {
    private val model = BaseItemTextModel(value)

    /**
     * Always returns the single model built at construction; its value never changes.
     */
    override fun i(): BaseItemTextModel = model
}
