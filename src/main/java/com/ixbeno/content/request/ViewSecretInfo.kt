/*
 * Request to the "view_secret_info" API for one other user, with its reply typed as BaseContent.
 */
package com.ixbeno.content.request

import com.ixbeno.content.BaseContent
import com.ixbeno.content.RequestModel

data class ViewSecretInfo(
        val to_user_id: String
) : RequestModel<BaseContent>() {
    override val api_name = "view_secret_info"

    override fun response(): Class<BaseContent> = BaseContent::class.java
}
