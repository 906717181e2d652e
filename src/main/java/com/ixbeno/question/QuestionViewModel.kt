/*
 * Recycler item view model that takes an ItemQuestionModel as its initial state.
 */
package com.ixbeno.question

import com.adgvcxz.recyclerviewmodel.RecyclerItemViewModel

class QuestionViewModel(override val initModel: ItemQuestionModel) : RecyclerItemViewModel<ItemQuestionModel>() {

}
