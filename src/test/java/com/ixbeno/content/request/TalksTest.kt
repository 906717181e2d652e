/*
 * Checks that an answer posted to the first talk in the talk list comes back as that talk's only
 * answer, written by the signed-up user.
 */
package com.ixbeno.content.request

import com.ixbeno.content.response.SubmitAnswerResult
import com.ixbeno.network.base.BaseListRequest
import com.ixbeno.network.base.BaseRequest
import com.sudy.dating.testing.AppTestRunner
import com.sudy.dating.testing.await
import com.sudy.dating.testing.signUp
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AppTestRunner::class)
class TalksTest {
    @Test
    fun anAnswerToATalkShowsInItsAnswers() {
        val me = signUp("talker@example.com")
        val talk = BaseListRequest(SugarTalksList()).requestList(true).await().first()
        // The anonymous BaseRequest subclass fixes the result type to SubmitAnswerResult. A
        // succeed value of "1" means the server accepted the answer.
        val result = object : BaseRequest<SubmitAnswerResult>(SubmitAnswer(talk.sugartalks_id, "Honesty", "0")) {}.request().await()
        assertEquals("1", result.succeed)
        val answers = BaseListRequest(SugartalksAnswerList(talk.sugartalks_id, SugartalksAnswerList.New)).requestList(true).await()
        assertEquals(listOf(me.user_id to "Honesty"), answers.map { it.user_id to it.content_text })
    }
}
