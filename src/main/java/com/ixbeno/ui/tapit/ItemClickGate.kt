package com.ixbeno.ui.tapit

/**
 * The cards' click source: while [intercept] is set (a card is being dragged or released), taps on
 * a card's avatar, super-like text and super-like button are ignored.
 */
class ItemClickGate {
    var intercept: Boolean = false
}
