/*
 * Returns true only when distance and time are both non-empty and distance is not the excluded
 * value below.
 */
package com.ixbeno.items.moments

internal object DotVisibilityFilter : (ItemMomentsModel) -> Boolean {
    override fun invoke(model: ItemMomentsModel): Boolean {
        // "999999999" counts as no distance
        return model.distance.isNotEmpty() && model.time.isNotEmpty() && model.distance != "999999999"
    }
}
