package com.ixbeno.items.profile

import com.adgvcxz.DiffableItem

/**
 * One question and its answer, both shown as plain text.
 */
data class ProfileQuestionModel(val question: String, val answer: String) : DiffableItem {
    override fun toString(): String = "ItemProfileQuestionModel(question=$question, answer=$answer)"
}
