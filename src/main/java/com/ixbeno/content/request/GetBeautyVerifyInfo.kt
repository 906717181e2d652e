/*
 * Models the get_beauty_verify request, which has no parameters and names BeautyVerifyInfo as the
 * class its response maps to.
 */
package com.ixbeno.content.request

import com.ixbeno.content.RequestModel
import com.ixbeno.content.response.BeautyVerifyInfo

class GetBeautyVerifyInfo : RequestModel<BeautyVerifyInfo>() {
    override val api_name = "get_beauty_verify"
    override fun response() = BeautyVerifyInfo::class.java
}
