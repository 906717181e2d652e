/*
 * Converts a server talk record into the talk row model, keeping every image URL and treating
 * already_answer "1" as answered.
 */
package com.ixbeno.items.talks

import com.sudy.dating.R
import com.ixbeno.content.response.SugarTalksItem
import com.ixbeno.utils.extensions.formatTimeAgo
import com.torririx.base.util.ex.ResourceUtils

/**
 * An empty lastanswer_time leaves answerTime empty. Otherwise answerTime is the last_answered text
 * followed by the relative time.
 */
fun SugarTalksItem.toTalkItem(): ItemTalkModel {
    return ItemTalkModel(
        talkId = sugartalks_id,
        talkQuestion = sugartalks_title,
        talkDes = content_description,
        talkImage = content_images.map { it.image_url }.toMutableList(),
        answerTime = if (lastanswer_time == "") "" else "${ResourceUtils.getString(R.string.last_answered)} ${lastanswer_time.formatTimeAgo()}",
        answerCount = answer_count,
        haveAnswered = already_answer == "1"
    )
}
