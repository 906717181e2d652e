/*
 * Event that asks FeatureViewModel to buy the feature with this id by sending a BuyFeatureRequest.
 */
package com.ixbeno.ui.feature

class BuyFeature(val id: String) : FeatureEvent() {
    override fun toString(): String {
        return "BuyFeature(id=$id)"
    }

    /**
     * Equality uses only id.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BuyFeature) return false

        if (id != other.id) return false

        return true
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }
}
