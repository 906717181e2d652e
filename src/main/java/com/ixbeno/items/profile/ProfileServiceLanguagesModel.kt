/*
 * Row view model whose initial state is the languages field. That field must be assigned before
 * initModel is read, or the lateinit access throws.
 */
package com.ixbeno.items.profile

import com.adgvcxz.recyclerviewmodel.RecyclerItemViewModel

class ProfileServiceLanguagesModel : RecyclerItemViewModel<ItemProfileServiceLanguagesModel>() {
    lateinit var languages: ItemProfileServiceLanguagesModel

    override val initModel: ItemProfileServiceLanguagesModel get() = languages
}
