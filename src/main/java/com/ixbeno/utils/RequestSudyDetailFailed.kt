package com.ixbeno.utils

/**
 * 请求详情失败
 */
data class RequestSudyDetailFailed(val userId: String, val code: String)
