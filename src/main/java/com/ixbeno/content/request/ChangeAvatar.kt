/*
 * List request for change_avatar whose items are ImageUrl values.
 */
package com.ixbeno.content.request

import com.ixbeno.content.ListRequestModel
import com.ixbeno.content.response.ImageUrl

class ChangeAvatar : ListRequestModel<ImageUrl>() {
    override val api_name="change_avatar"

    override fun responseItem() = ImageUrl::class.java

    /**
     * Returns null for every item, so no item yields a last mark.
     */
    override fun lastMark(data: ImageUrl) = null
}
