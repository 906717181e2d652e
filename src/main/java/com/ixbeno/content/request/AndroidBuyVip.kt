/*
 * RequestModel for android_buy_vip holding purchase data, its signature, a term_of_validity and a
 * renewal flag, returning VipExpiryDate.
 */
package com.ixbeno.content.request

import com.ixbeno.content.RequestModel
import com.ixbeno.content.response.VipExpiryDate

/**
 * is_renewals falls back to the string "0" when omitted; only purchase_data and data_signature can
 * be reassigned.
 */
data class AndroidBuyVip(
        var purchase_data: String,
        var data_signature: String,
        val term_of_validity: String,
        val is_renewals: String = "0"
) : RequestModel<VipExpiryDate>() {
    override val api_name = "android_buy_vip"
    override fun response() = VipExpiryDate::class.java
}
