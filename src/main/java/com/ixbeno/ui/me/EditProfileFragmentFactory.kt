/*
 * Creates a fresh image-editing fragment each time it is invoked.
 */
package com.ixbeno.ui.me

object EditProfileFragmentFactory : () -> EditProfileImageFragment {
    override fun invoke(): EditProfileImageFragment  = EditProfileImageFragment()

}
