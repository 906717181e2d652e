package com.ixbeno.ui.report

import com.torririx.base.util.ShowSuccessToast
import com.torririx.base.util.ex.RxBusUtils
import com.torririx.base.util.ex.getString3
import com.sudy.dating.R

object ReportSuccessToast : Runnable{
    override fun run() {
        RxBusUtils.post(ShowSuccessToast(getString3(R.string.report_success)))
    }

}
