package com.ixbeno.items.moments

import com.adgvcxz.recyclerviewmodel.h_2

class MomentsCommentViewModel(initModel: ItemMomentsCommentModel) : h_2<ItemMomentsCommentModel>() {

    /**
     * Set once from initModel; i() always returns that same instance.
     */
    private val model: ItemMomentsCommentModel = initModel

    override fun i(): ItemMomentsCommentModel = model

}
