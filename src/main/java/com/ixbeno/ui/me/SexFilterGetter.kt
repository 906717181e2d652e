/*
 * Reads the sex filter code from an update info object.
 */
package com.ixbeno.ui.me

import com.ixbeno.content.request.UpdateInfo

object SexFilterGetter : (UpdateInfo) -> String {
    override fun invoke(info: UpdateInfo): String = info.sex_filter

}
