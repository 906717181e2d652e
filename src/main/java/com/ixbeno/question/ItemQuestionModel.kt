package com.ixbeno.question

import com.adgvcxz.h_2

/**
 * first holds the question text and second the answer text.
 */
data class ItemQuestionModel(
    val question: Pair<String, String>
) : h_2
