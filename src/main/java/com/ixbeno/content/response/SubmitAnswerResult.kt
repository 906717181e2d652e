/*
 * Immutable holder of two string fields, usable as a BaseContent subtype.
 */
package com.ixbeno.content.response

import com.ixbeno.content.BaseContent

data class SubmitAnswerResult(
    val succeed: String,
    val already_answer : String
) : BaseContent()
