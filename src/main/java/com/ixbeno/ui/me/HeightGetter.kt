/*
 * Reads the height string from an update info object.
 */
package com.ixbeno.ui.me

import com.ixbeno.content.request.UpdateInfo

object HeightGetter : (UpdateInfo) -> String {
    override fun invoke(info: UpdateInfo): String = info.height

}
