package com.ixbeno.content.response

import com.ixbeno.content.BaseContent

/** 会员信息 */
data class VipExpiryDate
(
    val vip_expiry_date: String
) : BaseContent()
