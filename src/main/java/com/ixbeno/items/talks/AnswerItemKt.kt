package com.ixbeno.items.talks

import com.torririx.base.util.ex.ResourceUtils
import com.sudy.dating.R
import com.ixbeno.content.response.SugarTalksAnswer
import com.ixbeno.utils.Translator

/**
 * Maps the response fields to a row model. "1" is the only value treated as true for each flag.
 */
fun SugarTalksAnswer.toAnswerItem(): ItemAnswerModel {
    return ItemAnswerModel(
        answerId = answer_id,
        content = content_text,
        userId = user_id,
        userAvatar = avatar,
        userName = if (is_anonymous == "1") ResourceUtils.getString(R.string.anonymous) else realname,
        userDescription = "${Translator.translateSex(sex).take(1)} / ${age()} / ${city().takeUnless { it.isEmpty() || it == "保密" || it == "No Disclosure" } ?: ResourceUtils.getString(R.string.no_disclosure)}".removeSuffix(
            " / "
        ),
        likeCount = like_count,
        isLike = is_liked == "1",
        isAnonymous = is_anonymous == "1",
        byType = is_anonymous_for_type == "1"
    )
}
