/*
 * Requests the VIP price list without paging: the cache key is the API name and lastMark gives no
 * cursor.
 */
package com.ixbeno.content.request

import com.ixbeno.content.ListRequestModel
import com.ixbeno.content.response.VipPrice

class GetVipList: ListRequestModel<VipPrice>() {
    override val api_name: String = "new_vip_price_list"
    override val key: String = api_name
    override fun lastMark(data: VipPrice): String? = null
    override fun responseItem(): Class<VipPrice> = VipPrice::class.java
}
