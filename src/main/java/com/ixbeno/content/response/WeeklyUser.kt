/*
 * Pairs a start and end time, kept as strings, with the hottest and richest RankingUser.
 */
package com.ixbeno.content.response

import com.ixbeno.content.BaseContent

data class WeeklyUser(
        val start_time : String,
        val end_time : String,
        val hottest_user : RankingUser,
        val richest_user : RankingUser
) : BaseContent()
