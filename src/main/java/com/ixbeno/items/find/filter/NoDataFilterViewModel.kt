/*
 * Item view model whose initial model is a NoDataFilterModel with no fields.
 */
package com.ixbeno.items.find.filter

import com.adgvcxz.recyclerviewmodel.RecyclerItemViewModel

class NoDataFilterViewModel : RecyclerItemViewModel<NoDataFilterModel>() {

    override val initModel = NoDataFilterModel()


}
