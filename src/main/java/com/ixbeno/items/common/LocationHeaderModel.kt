package com.ixbeno.items.common

import com.adgvcxz.h_2

class LocationHeaderModel : com.adgvcxz.recyclerviewmodel.h_2<h_2>(){

    /**
     * The header carries no data, so an empty h_2 object is used.
     */
    override val i: h_2 = object : h_2 {}
}
