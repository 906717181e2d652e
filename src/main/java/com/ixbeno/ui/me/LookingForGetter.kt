/*
 * Reads the looking-for string from an update info object.
 */
package com.ixbeno.ui.me

import com.ixbeno.content.request.UpdateInfo

object LookingForGetter : (UpdateInfo) -> String {
    override fun invoke(info: UpdateInfo): String  = info.looking_for

}
