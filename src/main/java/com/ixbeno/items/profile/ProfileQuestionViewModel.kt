package com.ixbeno.items.profile

import com.adgvcxz.recyclerviewmodel.RecyclerItemViewModel

/**
 * Overrides only currentModel, which returns the given model as is.
 */
class ProfileQuestionViewModel(private val model: ProfileQuestionModel) :
        RecyclerItemViewModel<ProfileQuestionModel>() {
    override fun currentModel(): ProfileQuestionModel {
        return model
    }
}
