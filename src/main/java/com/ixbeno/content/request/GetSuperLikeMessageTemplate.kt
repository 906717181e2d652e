/*
 * Requests the super-like message template list for a language tag, which by default is read once
 * when the object is built.
 */
package com.ixbeno.content.request

import com.ixbeno.content.ListRequestModel
import com.ixbeno.content.response.SuperLikeMessageTemplate
import com.ixbeno.utils.extensions.getLanguageTag

data class GetSuperLikeMessageTemplate (
    val language: String = getLanguageTag()
) : ListRequestModel<SuperLikeMessageTemplate>() {

    override val api_name: String = "super_like_content_list"

    /**
     * The Nothing? return type admits only null, so no template can give a page mark.
     */
    override fun lastMark(data: SuperLikeMessageTemplate): Nothing? {
        return null
    }

    override fun responseItem(): Class<SuperLikeMessageTemplate> {
        return SuperLikeMessageTemplate::class.java
    }
}
