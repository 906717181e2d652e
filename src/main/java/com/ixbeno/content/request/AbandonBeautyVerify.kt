/*
 * Parameterless RequestModel with api_name abandon_beauty_verify; response() returns the Success
 * class, matching the type parameter.
 */
package com.ixbeno.content.request

import com.ixbeno.content.RequestModel
import com.ixbeno.content.response.Success

class AbandonBeautyVerify : RequestModel<Success>() {
    override val api_name = "abandon_beauty_verify"
    override fun response() = Success::class.java
}
