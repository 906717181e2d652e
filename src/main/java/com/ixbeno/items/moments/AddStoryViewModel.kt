/*
 * Item view model whose initial model is a field-less marker, so the item holds no state.
 */
package com.ixbeno.items.moments

class AddStoryViewModel : com.adgvcxz.recyclerviewmodel.RecyclerItemViewModel<com.adgvcxz.IModel>() {

    override val initModel: com.adgvcxz.IModel = EmptyAddStoryModel()


    class EmptyAddStoryModel : com.adgvcxz.IModel
}
