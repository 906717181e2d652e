package com.ixbeno.utils

/**
 * A self question was added.
 */
data class AddQuestionSuccessEvent(val id: String, val question: String, val answer: String)
