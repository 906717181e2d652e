/*
 * Gives BaseListReducer the list model built by the fragment's createModel().
 */
package com.ixbeno.ui.base

import com.adgvcxz.recyclerviewmodel.RecyclerViewModel

class ViewModelHolder<T : RecyclerViewModel>(fragment: BaseListFragment<T>) :
    BaseListReducer<T>() {
    /**
     * Runs createModel() exactly once, while this holder is being constructed.
     */
    override val recyclerViewModel = fragment.createModel()
}
