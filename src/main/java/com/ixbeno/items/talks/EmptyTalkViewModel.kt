package com.ixbeno.items.talks

import com.adgvcxz.recyclerviewmodel.h_2

/**
 * Placeholder row. Its model holds no state, and one instance is reused.
 */
class EmptyTalkViewModel : h_2<com.adgvcxz.h_2>() {
    private val model: com.adgvcxz.h_2 = EmptyTalkModel()
    override fun i(): com.adgvcxz.h_2 {
        return model
    }

    class EmptyTalkModel: com.adgvcxz.h_2
}
