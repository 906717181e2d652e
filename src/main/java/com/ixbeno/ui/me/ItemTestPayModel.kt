/*
 * A row of pay-event statistics: a number, a key and an IntArray of event counts, with equality
 * and hashing based on the array's contents.
 */
package com.ixbeno.ui.me

import com.adgvcxz.IModel

data class ItemTestPayModel(val number: Int, val key: String, val events: IntArray) : IModel {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ItemTestPayModel

        if (number != other.number) return false
        if (key != other.key) return false
        // contentEquals compares elements; the generated data-class equals would compare array
        // references, so rows with equal counts would differ.
        if (!events.contentEquals(other.events)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = number
        result = 31 * result + key.hashCode()
        // contentHashCode keeps hashCode consistent with the content-based equals.
        result = 31 * result + events.contentHashCode()
        return result
    }
}
