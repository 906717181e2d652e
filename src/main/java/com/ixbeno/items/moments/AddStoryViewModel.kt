package com.ixbeno.items.moments

class AddStoryViewModel : com.adgvcxz.recyclerviewmodel.RecyclerItemViewModel<com.adgvcxz.IModel>() {

    /**
     * One empty model per view model; i() always returns this same instance.
     */
    private val model: com.adgvcxz.IModel = EmptyAddStoryModel()

    override fun i(): com.adgvcxz.IModel = model

    class EmptyAddStoryModel : com.adgvcxz.IModel
}
