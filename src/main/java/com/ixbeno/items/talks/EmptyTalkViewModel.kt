package com.ixbeno.items.talks

import com.adgvcxz.recyclerviewmodel.RecyclerItemViewModel

/**
 * Placeholder row. Its model holds no state, and one instance is reused.
 */
class EmptyTalkViewModel : RecyclerItemViewModel<com.adgvcxz.IModel>() {
    private val model: com.adgvcxz.IModel = EmptyTalkModel()
    override fun i(): com.adgvcxz.IModel {
        return model
    }

    class EmptyTalkModel: com.adgvcxz.IModel
}
