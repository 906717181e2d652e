/*
 * On each permission result it asks the fragment's photo helper to choose a photo.
 */
package com.ixbeno.ui.me

import io.reactivex.functions.Consumer

class GalleryPermissionConsumer(private val fragment: EditProfileImageFragment) : Consumer<Boolean> {
    override fun accept(t: Boolean) {
        fragment.photoHelper.choosePhoto()
    }
}
