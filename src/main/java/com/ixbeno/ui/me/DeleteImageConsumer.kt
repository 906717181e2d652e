/*
 * After a delete request succeeds, it removes the deleted image from either the fragment's secret
 * list or its normal list, chosen by the secret flag.
 */
package com.ixbeno.ui.me

import com.ixbeno.content.request.DeleteImage
import com.ixbeno.content.response.Success
import io.reactivex.functions.Consumer

class DeleteImageConsumer(private val secret: Boolean,
                          private val fragment: EditProfileImageFragment,
                          private val image: DeleteImage) : Consumer<Success> {
    override fun accept(t: Success) {
        if (secret) {
            // filter builds a new list without any entry whose image_id matches, and the property
            // is reassigned. If nothing matches, the contents stay the same.
            fragment.secretImageUrls = fragment.secretImageUrls.filter { it.image_id != image.image_id }
        } else {
            fragment.normalImageUrls = fragment.normalImageUrls.filter { it.image_id != image.image_id }
        }
    }
}
