/*
 * Service row whose initModel is lateinit: it must be assigned before it is read, or Kotlin throws
 * UninitializedPropertyAccessException.
 */
package com.ixbeno.items.profile

import com.adgvcxz.recyclerviewmodel.RecyclerItemViewModel

class ProfileScrollServiceViewModel: RecyclerItemViewModel<ProfileScrollServiceModel>(){

    override lateinit var initModel: ProfileScrollServiceModel

}
