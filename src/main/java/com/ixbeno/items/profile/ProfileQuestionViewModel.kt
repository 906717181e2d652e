/*
 * Item view model that only carries its question model; it adds no mutations or scan logic.
 */
package com.ixbeno.items.profile

import com.adgvcxz.recyclerviewmodel.RecyclerItemViewModel

class ProfileQuestionViewModel(override val initModel: ProfileQuestionModel) :
        RecyclerItemViewModel<ProfileQuestionModel>() {
}
