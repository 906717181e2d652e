package com.ixbeno.ui.me

import android.view.View
import com.torririx.base.util.ex.post
import com.sudy.dating.R
import com.ixbeno.UserService
import com.ixbeno.content.response.ImageUrl
import com.ixbeno.utils.UserDetailCache
import com.ixbeno.utils.UserUpdated
import com.ixbeno.utils.extensions.GlideBuilder
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty
import com.torririx.base.util.ex.RxBusUtils

class SugarImageUrlsProperty(private val placeholder: Any?,
                             initialValue: List<ImageUrl>,
                             private val fragment: EditProfileImageFragment
) : ObservableProperty<List<ImageUrl>>(initialValue) {
    override fun afterChange(property: KProperty<*>, oldValue: List<ImageUrl>, newValue: List<ImageUrl>) {
        val value = if (newValue.size > 6) newValue.take(6) else newValue

        if (oldValue != newValue) {
            // replace the images of type "1", keep those of the other types
            UserDetailCache.putUserDetail(UserService.user?.user_id ?: "",
                    fragment.userDetail.copy(image_urls = fragment.userDetail.image_urls.filter { it.image_type != "1" } + newValue))

            RxBusUtils.post(UserUpdated(UserService.user!!))
        }

        fragment.secretImageViews.take(value.size).forEachIndexed { index, imageView ->
            imageView.visibility = View.VISIBLE
            GlideBuilder(imageView, value[index].image_url).apply {
                setErrorRes(R.mipmap.ic_default_sudy_light_big)
                into()
            }
        }

        fragment.secretImageViews.takeLast(6 - value.size).forEach {
            it.visibility = View.GONE
        }
    }

}
