/*
 * A list request that sends a WeeklyList model and yields WeeklyUser items.
 */
package com.ixbeno.network.request.find

import com.ixbeno.content.request.WeeklyList
import com.ixbeno.content.response.WeeklyUser
import com.ixbeno.network.base.BaseListRequest

class WeeklyListRequest : BaseListRequest<WeeklyUser>(WeeklyList())
