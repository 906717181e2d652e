/*
 * Creates the list model by calling the activity's createModel once, at construction.
 */
package com.ixbeno.ui.base

import com.adgvcxz.recyclerviewmodel.RecyclerViewModel

internal class ModelHolder<T : RecyclerViewModel>(
        activity: BaseListActivity<T>
) : BaseListReducer<T>() {

    override val recyclerViewModel: T = activity.createModel()
}
