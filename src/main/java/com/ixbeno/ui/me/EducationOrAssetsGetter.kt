/*
 * Unlike the other getters, returns already translated text: net_assets when UserService.isTypeD()
 * is true, otherwise education.
 */
package com.ixbeno.ui.me

import com.ixbeno.UserService
import com.ixbeno.content.request.UpdateInfo
import com.ixbeno.utils.Translator

/**
 * 教育及或收入
 */
private object EducationOrAssetsGetter : (UpdateInfo) -> String {
    override fun invoke(p1: UpdateInfo) = if (UserService.isTypeD()) Translator.translateNetAssets(p1.net_assets) else Translator.translateEducation(p1.education)
}
