package com.ixbeno.question

import com.adgvcxz.recyclerviewmodel.RecyclerItemViewModel

class QuestionViewModel(private val initModel: ItemQuestionModel) : RecyclerItemViewModel<ItemQuestionModel>() {

    /**
     * This returns the model given to the constructor, unchanged.
     */
    override val initModel: ItemQuestionModel get() {
        return initModel
    }
}
