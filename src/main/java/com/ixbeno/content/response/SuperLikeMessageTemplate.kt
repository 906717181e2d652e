package com.ixbeno.content.response

import com.adgvcxz.h_2
import com.ixbeno.content.BaseContent

/**
 * Holds only the template text and adds no members for h_2.
 */
data class SuperLikeMessageTemplate(
    val content: String
) : BaseContent(), h_2 {

}
