package com.ixbeno.content.response

import com.ixbeno.content.BaseContent

// 榜单
data class RankingUser(
    val avatar: String,
    val user_name: String,
    val user_id: String,
    val ranking: String,             // 榜单名次
    val received_sugars_count: String,
    val cost_coins_count: String,
    val is_verify: String,
    val is_vip: String,
    val verify_type: String,
    val is_anonymous: String,
) : BaseContent()
