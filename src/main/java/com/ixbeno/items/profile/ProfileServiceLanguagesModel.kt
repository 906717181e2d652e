package com.ixbeno.items.profile

import com.adgvcxz.recyclerviewmodel.h_2

class ProfileServiceLanguagesModel : h_2<ItemProfileServiceLanguagesModel>() {
    private lateinit var languages: ItemProfileServiceLanguagesModel

    /**
     * Throws if read before languages is assigned.
     */
    override fun i(): ItemProfileServiceLanguagesModel = languages
}
