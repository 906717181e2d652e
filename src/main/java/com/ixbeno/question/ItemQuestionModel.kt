/*
 * Immutable row data pairing a question with its answer text.
 */
package com.ixbeno.question

import com.adgvcxz.IModel

data class ItemQuestionModel(
    val question: Pair<String, String>
) : IModel
