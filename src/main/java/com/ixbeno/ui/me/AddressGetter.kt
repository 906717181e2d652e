/*
 * Extracts country, state and city from an UpdateInfo, in that order.
 */
package com.ixbeno.ui.me

import com.ixbeno.content.request.UpdateInfo

private object AddressGetter : (UpdateInfo) -> List<String> {
    override fun invoke(p1: UpdateInfo) = listOf(p1.country, p1.state, p1.city)
}
