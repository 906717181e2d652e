/*
 * Reads the relationship string from an update info object.
 */
package com.ixbeno.ui.me

import com.ixbeno.content.request.UpdateInfo

object RelationshipGetter : (UpdateInfo) -> String {
    override fun invoke(info: UpdateInfo): String = info.relationship

}
