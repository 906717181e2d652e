/*
 * On each permission result it asks the fragment's photo helper to take a photo.
 */
package com.ixbeno.ui.me

import io.reactivex.functions.Consumer

class CameraPermissionConsumer(private val fragment: EditProfileImageFragment) : Consumer<Boolean> {
    override fun accept(t: Boolean) {
        fragment.photoHelper.takePhoto()
    }
}
