/*
 * Reads the hair color string from an update info object.
 */
package com.ixbeno.ui.me

import com.ixbeno.content.request.UpdateInfo

object HairColorGetter : (UpdateInfo) -> String {
    override fun invoke(info: UpdateInfo): String  = info.hair_color

}
