/*
 * Posts a success-toast event with the localized success text onto the Rx bus each time it runs.
 */
package com.ixbeno.ui.common

import com.torririx.base.util.ShowSuccessToast
import com.torririx.base.util.ex.ResourceUtils
import com.torririx.base.util.ex.RxBusUtils
import com.sudy.dating.R

class ShowSuccessToastRunnable : Runnable {
    override fun run() {
        RxBusUtils.post(ShowSuccessToast(ResourceUtils.getString(R.string.success)))
    }
}
