package com.ixbeno.question

import com.adgvcxz.recyclerviewmodel.h_2

class QuestionViewModel(private val initModel: ItemQuestionModel) : h_2<ItemQuestionModel>() {

    /**
     * This returns the model given to the constructor, unchanged.
     */
    override fun i(): ItemQuestionModel {
        return initModel
    }
}
