/*
 * Immutable record of eleven string fields, usable as a BaseContent subtype.
 */
package com.ixbeno.content.response

import com.ixbeno.content.BaseContent

/**
 * Every field is a String, including the num and is_ ones, so numeric or boolean use needs
 * conversion.
 */
data class Sugar(
    val equal_to_coin_num: String,
    val equal_to_datum_num: String,
    val is_datum_sugar: String,
    val is_function_sugar: String,
    val sugar_big_pic: String,
    val sugar_icon: String,
    val sugar_id: String,
    val sugar_subject: String,
    val sugar_summary: String,
    val sugar_summary_bg: String,
    val sugar_type: String
): BaseContent()
