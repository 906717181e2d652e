/*
 * Function object reading the raw birthday string from an UpdateInfo.
 */
package com.ixbeno.ui.me

import com.ixbeno.content.request.UpdateInfo

private object BirthdayGetter : (UpdateInfo) -> String {
    override fun invoke(p1: UpdateInfo) = p1.birthday
}
