/*
 * Sends one data string under the "android_promotion_code" api_name and expects a PromotionResult,
 * the class that response() returns.
 */
package com.ixbeno.content.request

import com.ixbeno.content.RequestModel
import com.ixbeno.content.response.PromotionResult

data class ConsumePromotion(val data : String) : RequestModel<PromotionResult>(){
    override val api_name: String = "android_promotion_code"
    override fun response(): Class<PromotionResult> {
        return PromotionResult::class.java
    }
}
