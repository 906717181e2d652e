package com.ixbeno.utils

import com.ixbeno.content.response.UserDetail

/**
 * 用户详情被刷新
 */
data class UserDetailChanged(val userId: String, val detail: UserDetail)
