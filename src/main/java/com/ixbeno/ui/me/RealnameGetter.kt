/*
 * Reads the real name string from an update info object.
 */
package com.ixbeno.ui.me

import com.ixbeno.content.request.UpdateInfo

object RealnameGetter : (UpdateInfo) -> String {
    override fun invoke(info: UpdateInfo): String = info.realname

}
