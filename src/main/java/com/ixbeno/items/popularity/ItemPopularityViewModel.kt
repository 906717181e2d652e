/*
 * Builds the initial model for a popularity row from a PopularityItem.
 */
package com.ixbeno.items.popularity

import com.adgvcxz.recyclerviewmodel.RecyclerItemViewModel
import com.ixbeno.content.response.PopularityItem

class ItemPopularityViewModel(popularity: PopularityItem) : RecyclerItemViewModel<ItemPopularityModel>() {

    /**
     * A value of 5 becomes the score "+5 " with a trailing space, and is_complete counts as true
     * only when it is exactly "1".
     */
    override val initModel: ItemPopularityModel = ItemPopularityModel(popularity.popularity_type, "+${popularity.popularity_value} ", popularity.is_complete == "1")

}
