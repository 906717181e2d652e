/*
 * Returns model.images directly, as the List<String> type that ImagesBinder takes.
 */
package com.ixbeno.items.moments

object ImagesSelector : Function1<ItemMomentsModel, List<String>> {
    override fun invoke(model: ItemMomentsModel): List<String> {
        return model.images
    }
}
