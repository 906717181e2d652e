package com.ixbeno.content.response

import com.ixbeno.content.BaseContent

/**
 * Every field stays a String; the status fields carry the numeric codes noted beside them.
 */
data class BeautyVerifyInfo(
    val is_verify: String,//0：没有认证 1：已认证 2：认证过且上传的时间到了(过期)
    val beauty_verify_image_url: String,//自拍认证url
    val change_beauty_verify_state: String,//change_beauty_verify_state 是0：审核中或审核中做过变更 1：没有变更的有效期过了 2：未变更
    val change_beauty_verify_image_url: String,//变更的认证头像给审核的时候可以当初新添加的用户去审核
    val beauty_verify_is_disabled: String,//封禁的情况
    val verify_time: String//验证倒计时
):BaseContent()
