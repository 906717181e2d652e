package com.ixbeno.content.response

import com.adgvcxz.IModel
import com.ixbeno.content.BaseContent

/**
 * Holds only the template text and adds no members for IModel.
 */
data class SuperLikeMessageTemplate(
    val content: String
) : BaseContent(), IModel {

}
