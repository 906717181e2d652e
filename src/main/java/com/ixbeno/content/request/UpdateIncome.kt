package com.ixbeno.content.request

import com.ixbeno.content.RequestModel
import com.ixbeno.content.response.Success

/**
 * Changes only the income (net_assets) of the profile.
 */
data class UpdateIncome(val net_assets: String) : RequestModel<Success>() {
    override val api_name: String = "update_income"
    override fun response(): Class<Success> = Success::class.java
}
