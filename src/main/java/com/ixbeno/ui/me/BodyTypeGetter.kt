/*
 * Reads the body type string from an update info object.
 */
package com.ixbeno.ui.me

import com.ixbeno.content.request.UpdateInfo

object BodyTypeGetter : (UpdateInfo) -> String {
    override fun invoke(info: UpdateInfo): String = info.body_type

}
