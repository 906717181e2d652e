/*
 * Pairs one question id with its answer, both as strings.
 */
package com.ixbeno.content.response

import com.ixbeno.content.BaseContent

data class SelfQuestion(
    val question_id: String,
    val answer: String
) : BaseContent()
