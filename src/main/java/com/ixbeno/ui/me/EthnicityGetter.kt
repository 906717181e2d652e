/*
 * Reads the ethnicity string from an update info object.
 */
package com.ixbeno.ui.me

import com.ixbeno.content.request.UpdateInfo

object EthnicityGetter : (UpdateInfo) -> String {
    override fun invoke(info: UpdateInfo): String = info.ethnicity

}
