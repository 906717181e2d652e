/*
 * Function object returning the raw live_status field of an UpdateInfo.
 */
package com.ixbeno.ui.me

import com.ixbeno.content.request.UpdateInfo

private object LiveStatusGetter : (UpdateInfo) -> String {
    override fun invoke(p1: UpdateInfo) = p1.live_status
}
