package com.ixbeno.items.profile

import com.adgvcxz.recyclerviewmodel.BaseItemViewModel

/**
 * Overrides only currentModel, which returns the given model as is.
 */
class ProfileQuestionViewModel(private val model: ProfileQuestionModel) :
        BaseItemViewModel<ProfileQuestionModel>() {
    override fun currentModel(): ProfileQuestionModel {
        return model
    }
}
