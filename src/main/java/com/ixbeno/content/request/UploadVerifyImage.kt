/*
 * Carries the verify_type code for a verification image upload, as a RequestModel whose response()
 * class is Success.
 */
package com.ixbeno.content.request

import com.ixbeno.content.RequestModel
import com.ixbeno.content.response.Success

data class UploadVerifyImage(val verify_type: String) : RequestModel<Success>() {
    /**
     * Declared var, so it can be reassigned after construction.
     */
    override var api_name: String = "upload_verify_image"

    override fun response(): Class<Success> = Success::class.java

    companion object {
        const val BEAUTY_TYPE = "baby_beautiful" // 女人美照
        const val INCOME_TYPE = "daddy_income" // 男人财富证明
    }
}
