/*
 * Loads an avatar URL into the avatar ImageView found under thisRun, through a GlideBuilder given
 * an error image, a 56 dp value converted to pixels, and circle cropping, then started with
 * into().
 */
package com.ixbeno.items.moments

import android.view.View
import android.widget.ImageView
import com.torririx.base.util.ex.ResourceUtils
import com.sudy.dating.R
import com.ixbeno.ViewIds
import com.ixbeno.utils.extensions.GlideBuilder

class AvatarBinder(
    private val thisRun: View
) : Function1<String, Unit> {
    override fun invoke(url: String) {
        val avatarImage = thisRun.findViewById<ImageView>(ViewIds.avatar)
        val glideBuilder = GlideBuilder(avatarImage, url)
        glideBuilder.setErrorRes(R.mipmap.ic_default_photo_circle)
        glideBuilder.setPlaceholderResDp(ResourceUtils.dpToPx(56))
        glideBuilder.enableCircleCrop()
        glideBuilder.into()
    }
}
