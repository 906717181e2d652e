/*
 * Posts the report-success toast on the bus when run; ReportActivity schedules it as a delayed
 * Runnable.
 */
package com.ixbeno.ui.report

import com.torririx.base.util.ShowSuccessToast
import com.torririx.base.util.ex.RxBusUtils
import com.torririx.base.util.ex.ResourceUtils
import com.sudy.dating.R

object ReportSuccessToast : Runnable{
    override fun run() {
        RxBusUtils.post(ShowSuccessToast(ResourceUtils.getString(R.string.report_success)))
    }

}
