/*
 * Holds a certification result: image, time spent, share beaten and completion flag.
 */
package com.ixbeno.content.response

import com.ixbeno.content.BaseContent

data class CertifyDetail(
        val image_url: String,
        val spend_time: String,
        val beat_percentage: String,
        // 判断是否完成
        val is_completed: String
) : BaseContent()
