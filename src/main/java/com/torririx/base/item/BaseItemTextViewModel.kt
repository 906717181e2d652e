/*
 * View model for a text list item whose starting model wraps the given string.
 */
package com.torririx.base.item

import com.adgvcxz.recyclerviewmodel.RecyclerItemViewModel

open class BaseItemTextViewModel(value:String): RecyclerItemViewModel<BaseItemTextModel>() {
    override val initModel: BaseItemTextModel = BaseItemTextModel(value)

}
