/*
 * Sets the registration-date switch through regist_date_switch; switch_on is passed as a String,
 * not a Boolean.
 */
package com.ixbeno.content.request

import com.ixbeno.content.RequestModel
import com.ixbeno.content.response.Success

data class ShowRegisterDate(val switch_on: String) : RequestModel<Success>() {
    override val api_name: String = "regist_date_switch"
    override fun response(): Class<Success> = Success::class.java
}
