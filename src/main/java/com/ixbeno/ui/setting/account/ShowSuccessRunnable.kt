/*
 * Posts the generic success toast on the bus; ResetSuccessConsumer schedules it 200 ms after it
 * closes the activity.
 */
package com.ixbeno.ui.setting.account

import com.torririx.base.util.ShowSuccessToast
import com.torririx.base.util.ex.ResourceUtils
import com.torririx.base.util.ex.RxBusUtils
import com.sudy.dating.R

internal object ShowSuccessRunnable : Runnable {
    override fun run() {
        RxBusUtils.post(ShowSuccessToast(ResourceUtils.getString(R.string.success)))
    }
}
