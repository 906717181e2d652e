/*
 * Function object returning the raw children_count field of an UpdateInfo.
 */
package com.ixbeno.ui.me

import com.ixbeno.content.request.UpdateInfo

private object ChildrenCountGetter : (UpdateInfo) -> String {
    override fun invoke(p1: UpdateInfo) = p1.children_count
}
