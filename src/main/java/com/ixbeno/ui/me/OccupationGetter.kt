/*
 * Function object returning the raw occupation field of an UpdateInfo.
 */
package com.ixbeno.ui.me

import com.ixbeno.content.request.UpdateInfo

private object OccupationGetter : (UpdateInfo) -> String {
    override fun invoke(p1: UpdateInfo) = p1.occupation
}
