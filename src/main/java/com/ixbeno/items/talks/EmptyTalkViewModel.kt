/*
 * Placeholder row view model for an empty talk list, carrying a model with no fields.
 */
package com.ixbeno.items.talks

import com.adgvcxz.recyclerviewmodel.RecyclerItemViewModel

class EmptyTalkViewModel : RecyclerItemViewModel<com.adgvcxz.IModel>() {
    override val initModel: com.adgvcxz.IModel = EmptyTalkModel()

    class EmptyTalkModel: com.adgvcxz.IModel
}
