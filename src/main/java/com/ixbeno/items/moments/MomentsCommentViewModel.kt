/*
 * Item view model whose initial state is the comment model given to its constructor, exposed as
 * initModel.
 */
package com.ixbeno.items.moments

import com.adgvcxz.recyclerviewmodel.RecyclerItemViewModel

class MomentsCommentViewModel(initModel: ItemMomentsCommentModel) : RecyclerItemViewModel<ItemMomentsCommentModel>() {

    override val initModel: ItemMomentsCommentModel = initModel


}
