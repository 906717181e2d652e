/*
 * Parameterless RequestModel with api_name abandon_income_verify; response() returns the Success
 * class, matching the type parameter.
 */
package com.ixbeno.content.request

import com.ixbeno.content.RequestModel
import com.ixbeno.content.response.Success

class AbandonIncomeVerify : RequestModel<Success>() {
    override val api_name = "abandon_income_verify"
    override fun response() = Success::class.java
}
