package com.ixbeno.items.moments

class AddStoryViewModel : com.adgvcxz.recyclerviewmodel.h_2<com.adgvcxz.h_2>() {

    /**
     * One empty model per view model; i() always returns this same instance.
     */
    private val model: com.adgvcxz.h_2 = EmptyAddStoryModel()

    override fun i(): com.adgvcxz.h_2 = model

    class EmptyAddStoryModel : com.adgvcxz.h_2
}
