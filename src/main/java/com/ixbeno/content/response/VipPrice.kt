package com.ixbeno.content.response

import com.ixbeno.content.BaseContent

/** Vip价格 */
data class VipPrice
(
    val price_id: String,
    val total_price: String,
    val price_discount: String,
    val price: String,
    val is_there_activities: String,
    val activity_subject: String,
    val activity_summary: String,
    val is_special: String
) : BaseContent()
