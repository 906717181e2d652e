/*
 * Function object returning the raw signature field of an UpdateInfo.
 */
package com.ixbeno.ui.me

import com.ixbeno.content.request.UpdateInfo

private object SignatureGetter : (UpdateInfo) -> String {
    override fun invoke(p1: UpdateInfo) = p1.signature
}
