/*
 * Builds the languages row from comma-separated values that are trimmed, with empty ones dropped
 * and each one translated; e.g. " en, ,fr" gives two names joined by ", ".
 */
package com.ixbeno.items.profile

import com.ixbeno.content.response.UserDetail
import com.ixbeno.utils.Translator
import com.sudy.dating.R

/**
 * The languages row of a profile (a comma-separated list).
 */
class ItemProfileLanguageViewModel(detail: UserDetail) : ProfileInfoViewModel() {

    override val initModel = ProfileInfoModel(
        R.mipmap.ic_profile_detail_language,
        detail.language.split(",").map { it.trim() }.filter { it.isNotEmpty() }.joinToString(", ") { Translator.translateLanguage(it) }
    )
}
