package com.ixbeno.content.response

import com.ixbeno.content.BaseContent

//Response
data class SendSugarResult(
    val succeed: String,
    val has_sugar: String
) : BaseContent()
