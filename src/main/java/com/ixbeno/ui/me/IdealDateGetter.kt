/*
 * Function object returning the raw ideal_date field of an UpdateInfo.
 */
package com.ixbeno.ui.me

import com.ixbeno.content.request.UpdateInfo

private object IdealDateGetter : (UpdateInfo) -> String {
    override fun invoke(p1: UpdateInfo) = p1.ideal_date
}
