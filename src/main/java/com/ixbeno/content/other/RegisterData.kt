/*
 * Holds registration fields as mutable vars, with strings defaulting to empty.
 */
package com.ixbeno.content.other

import com.ixbeno.content.BaseContent

data class RegisterData(
        var type: String = "",
        var sex: String = "",
        var sexOrientation: String = "",
        var birthday: Long = Long.MIN_VALUE,
        var country: String = "",
        var state: String = "",
        var city: String = "",
        var avatar: String = "",
        var realname: String = "",
        var greetingWords: String = ""
) : BaseContent()
