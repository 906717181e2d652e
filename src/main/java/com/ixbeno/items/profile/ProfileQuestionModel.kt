/*
 * Immutable question and answer pair shown by one question row.
 */
package com.ixbeno.items.profile

import com.adgvcxz.IModel

data class ProfileQuestionModel(val question: String, val answer: String) : IModel {
    override fun toString(): String = "ItemProfileQuestionModel(question=$question, answer=$answer)"
}
