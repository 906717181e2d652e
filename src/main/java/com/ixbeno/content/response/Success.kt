/*
 * Immutable single-string value, usable wherever a BaseContent is expected.
 */
package com.ixbeno.content.response

import com.ixbeno.content.BaseContent

data class Success(val success : String) : BaseContent()
