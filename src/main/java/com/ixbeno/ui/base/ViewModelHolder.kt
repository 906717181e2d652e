package com.ixbeno.ui.base

import com.adgvcxz.recyclerviewmodel.l

class ViewModelHolder<T : l>(fragment: BaseListFragment<T>) :
    BaseListReducer<T>() {
    /**
     * Built once per holder; the fragment reference is used only here.
     */
    override val recyclerViewModel = fragment.createModel()
}
