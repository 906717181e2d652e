/*
 * Holds one popularity entry as a value with structural equality: two instances that share type,
 * score and completion flag compare equal and hash alike.
 */
package com.ixbeno.items.popularity

import com.adgvcxz.IModel

class ItemPopularityModel(val type: String, val score: String, val isComplete: Boolean) : IModel {

    override fun equals(other: Any?): Boolean {

        if (this === other) return true
        if (other !is ItemPopularityModel) return false

        if (type != other.type) return false
        if (score != other.score) return false
        if (isComplete != other.isComplete) return false

        return true
    }

    override fun hashCode(): Int {
        var result = type.hashCode()
        result = 31 * result + score.hashCode()
        // The flag adds 1 or 0 at the end, so two models that differ only in isComplete get hash
        // codes exactly one apart.
        result = 31 * result + (if (isComplete) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "ItemPopularityModel(type=$type, score=$score, isComplete=$isComplete)"
    }
}
