/*
 * Holds a balance response whose amount arrives as a string.
 */
package com.ixbeno.content.response

import com.ixbeno.content.BaseContent

data class Balance(
        val balance: String
) : BaseContent()
