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

class NormalImageUrlsProperty(private val placeholder: Any?,
                              initialValue: List<ImageUrl>,
                              private val fragment: EditProfileImageFragment
) : ObservableProperty<List<ImageUrl>>(initialValue) {
    override fun afterChange(property: KProperty<*>, oldValue: List<ImageUrl>, newValue: List<ImageUrl>) {
        if (oldValue.isNotEmpty() && oldValue.first().image_url != newValue.first().image_url) {
            UserService.changeUser(SetAvatarFromImages(newValue))
            fragment.modified = true
        }

        val value = if (newValue.size > 6) newValue.take(6) else newValue

        if (oldValue.isNotEmpty() && oldValue.drop(1) != newValue.drop(1)) {
            // replace the images of type "0", keep those of the other types
            UserDetailCache.putUserDetail(UserService.user?.user_id ?: "",
                    fragment.userDetail.copy(image_urls = newValue + fragment.userDetail.image_urls.filter { it.image_type != "0" }))

            RxBusUtils.post(UserUpdated(UserService.user!!))
        }

        fragment.normalImageViews.take(value.size).forEachIndexed { index, imageView ->
            imageView.visibility = View.VISIBLE
            GlideBuilder(imageView, value[index].image_url).apply {
                setErrorRes(R.mipmap.ic_default_sudy_light_big)
                into()
            }
        }

        fragment.normalImageViews.takeLast(6 - value.size).forEach {
            it.visibility = View.GONE
        }
    }

}
