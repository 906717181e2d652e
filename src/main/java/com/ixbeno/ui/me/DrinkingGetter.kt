/*
 * Function object returning the raw drinking field of an UpdateInfo.
 */
package com.ixbeno.ui.me

import com.ixbeno.content.request.UpdateInfo

private object DrinkingGetter : (UpdateInfo) -> String {
    override fun invoke(p1: UpdateInfo) = p1.drinking
}
