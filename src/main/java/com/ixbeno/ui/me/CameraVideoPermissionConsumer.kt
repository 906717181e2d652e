package com.ixbeno.ui.me

import com.torririx.base.util.ShowFailedToast
import com.torririx.base.util.ex.ResourceUtils
import com.torririx.base.util.ex.post
import com.sudy.dating.R
import io.reactivex.functions.Consumer
import com.torririx.base.util.ex.RxBusUtils

class CameraVideoPermissionConsumer(private val sugarCount: Int,
                                    private val fragment: EditProfileImageFragment) : Consumer<Boolean> {
    override fun accept(t: Boolean) {
        if (sugarCount >= 6) {
            RxBusUtils.post(ShowFailedToast(ResourceUtils.getString(R.string.upload_maximum_6_sugar_photos)))
        } else {
            fragment.photoHelper.chooseImageFromCamera()
        }
    }
}
