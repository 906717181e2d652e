package com.ixbeno.content.response

interface UserVip : Vip {
    val vip_expiry_date: String  //vip到期时间

    // An unparsable expiry date counts as not expired.
    override val isVip: Boolean get() = try {
        // Expiry is in epoch seconds to match currentTimeMillis()/1000, and a value equal to now
        // still counts.
        vip_expiry_date.toLong() >= (System.currentTimeMillis()/1000)
    } catch (e: Exception) {
        true
    } && "1" == is_vip
}
