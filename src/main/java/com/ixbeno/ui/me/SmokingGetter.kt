/*
 * Function object returning the raw smoking field of an UpdateInfo.
 */
package com.ixbeno.ui.me

import com.ixbeno.content.request.UpdateInfo

private object SmokingGetter : (UpdateInfo) -> String {
    override fun invoke(p1: UpdateInfo) = p1.smoking
}
