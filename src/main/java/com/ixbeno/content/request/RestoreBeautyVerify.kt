/*
 * A parameterless restore_beauty_verify request answered with Success; as a plain class it
 * compares by identity.
 */
package com.ixbeno.content.request

import com.ixbeno.content.RequestModel
import com.ixbeno.content.response.Success

class RestoreBeautyVerify : RequestModel<Success>() {
    override val api_name: String = "restore_beauty_verify"
    override fun response(): Class<Success> = Success::class.java
}
