/*
 * Takes no parameters. It names the income-verify endpoint and reads the reply as
 * IncomeVerifyInfo.
 */
package com.ixbeno.content.request

import com.ixbeno.content.RequestModel
import com.ixbeno.content.response.IncomeVerifyInfo

class GetIncomeVerifyInfo : RequestModel<IncomeVerifyInfo>() {

    override val api_name: String = "get_income_verify"

    override fun response(): Class<IncomeVerifyInfo> {
        return IncomeVerifyInfo::class.java
    }
}
