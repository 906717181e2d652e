package com.ixbeno.items.tapit

import com.ixbeno.widgets.TapitImagesScrollView

/*
 * The forms the card row calls, each on the declaration that holds it.
 */

/** The card's state, as the row binds it. */
typealias ItemTapItState = ItemTapItModel

/** How far the card is dragged sideways, in px. */
val ItemTapItModel.distance: Int
    get() = dx

fun TapitImagesScrollView.setImages(images: List<String>) {
    this.images = images
}

fun TapitImagesScrollView.setTap(tap: (String) -> Unit) {
    this.tap = tap
}
