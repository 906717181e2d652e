/*
 * Function object returning the raw language field of an UpdateInfo.
 */
package com.ixbeno.ui.me

import com.ixbeno.content.request.UpdateInfo

private object LanguageGetter : (UpdateInfo) -> String {
    override fun invoke(p1: UpdateInfo) = p1.language
}
