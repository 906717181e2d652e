/*
 * Gates photo picking on a count: at 6 or more it posts a failure toast, otherwise it asks the
 * fragment's photoHelper to choose a photo; the Boolean given to accept is ignored.
 */
package com.ixbeno.ui.me

import com.torririx.base.util.ShowFailedToast
import com.torririx.base.util.ex.ResourceUtils
import com.torririx.base.util.ex.RxBusUtils
import com.sudy.dating.R
import io.reactivex.functions.Consumer

class PhotoLimitConsumer(private val count: Int, private val fragment: EditProfileImageFragment) :
  Consumer<Boolean> {
  override fun accept(t: Boolean?) {
    if (count >= 6) {
      RxBusUtils.post(ShowFailedToast(ResourceUtils.getString(R.string.upload_maximum_6_sugar_photos)))
    } else {
      fragment.photoHelper.choosePhoto()
    }
  }

}
