package com.ixbeno.items.talks

import com.sudy.dating.R
import com.ixbeno.content.response.SugarTalksItem
import com.ixbeno.utils.extensions.formatTimeAgo
import com.torririx.base.util.ex.ResourceUtils

/**
 * Images become a URL list. An empty list hides the image in the row.
 */
fun SugarTalksItem.toTalkItem(): ItemTalkModel {
    return ItemTalkModel(
        talkId = sugartalks_id,
        talkQuestion = sugartalks_title,
        talkTitle = content_description,
        talkImage = content_images.map { it.image_url },
        lastAnswerTime = if (lastanswer_time == "") "" else "${ResourceUtils.getString(R.string.last_answered)} ${lastanswer_time.formatTimeAgo()}",
        answerCount = answer_count,
        isHaveAnswered = already_answer == "1"
    )
}
