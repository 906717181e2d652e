/*
 * Reads the eye color string from an update info object.
 */
package com.ixbeno.ui.me

import com.ixbeno.content.request.UpdateInfo

object EyeColorGetter : (UpdateInfo) -> String {
    override fun invoke(info: UpdateInfo): String = info.eye_color

}
