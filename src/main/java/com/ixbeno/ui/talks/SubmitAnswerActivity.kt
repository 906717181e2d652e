/*
 * Lets the user write an answer to the talk whose id came in the start intent and sends it to the
 * server. The send button is enabled only while the text holds a non-blank character. Each tap
 * sends one request behind a loading indicator, and its subscription is kept in disposables. On
 * success the screen posts SubmitAnswerSuccess and closes; if the server reports an earlier answer
 * it shows a failure toast and stays open.
 */
package com.ixbeno.ui.talks

import android.content.Context
import android.os.Bundle
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.core.widget.doAfterTextChanged
import com.adgvcxz.addTo
import com.torririx.base.util.ShowFailedToast
import com.torririx.base.util.ex.post
import com.sudy.dating.R
import com.ixbeno.content.request.SubmitAnswer
import com.ixbeno.content.response.SubmitAnswerResult
import com.ixbeno.network.base.BaseRequest
import com.ixbeno.ui.base.EmptyActivity
import com.ixbeno.utils.SubmitAnswerSuccess
import com.ixbeno.utils.enums.Levels
import com.ixbeno.utils.extensions.showLoading
import org.jetbrains.anko.startActivity

/**
 * The answer form of a talk: text, optionally anonymous. A posted answer is announced with
 * SubmitAnswerSuccess, which the talk screen and its answer lists follow.
 */
class SubmitAnswerActivity : EmptyActivity() {

    companion object {
        fun start(context: Context, talkId: String) {
            context.startActivity<SubmitAnswerActivity>("data" to talkId)
        }
    }

    override val layoutId: Int = R.layout.activity_submit_answer

    /**
     * Falls back to an empty id when started without the "data" extra, which start always sets.
     */
    private val talkId: String by lazy { intent.getStringExtra("data") ?: "" }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        supportActionBar?.setTitle(R.string.start_your_answer)
        val content = findViewById<EditText>(R.id.answerContent)
        val submit = findViewById<TextView>(R.id.answerSubmit)
        // Starts disabled because doAfterTextChanged fires only on later edits.
        submit.isEnabled = false
        content.doAfterTextChanged { submit.isEnabled = !it.isNullOrBlank() }
        submit.setOnClickListener {
            // The server takes the flag as a string: "1" for anonymous, "0" for not.
            val anonymous = if (findViewById<CheckBox>(R.id.answerAnonymous).isChecked) "1" else "0"
            object : BaseRequest<SubmitAnswerResult>(SubmitAnswer(talkId, content.text.toString().trim(), anonymous)) {
                override val error = Levels.two
            }.request().showLoading().subscribe {
                if (it.succeed == "1") {
                    SubmitAnswerSuccess(talkId).post()
                    finish()
                } else if (it.already_answer == "1") {
                    ShowFailedToast(getString(R.string.start_already_answered)).post()
                }
            }.addTo(disposables)
        }
    }
}
