/*
 * Shows a question and its current answer passed in intent extras, and lets the user type and
 * submit a new answer. Launcher.start stores the two strings under "data" and "data1", and the
 * lazy fields read them back on first use. A text watcher keeps the character counter and the
 * commit button's enabled state in step with the input, which a filter caps at 140 characters.
 * Releasing the commit button sends the answer, and on success the screen posts an event on the
 * bus and closes.
 */
package com.ixbeno.ui.me

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.widget.EditText
import android.widget.TextView

import com.adgvcxz.addTo
import com.torririx.base.util.ex.ResourceUtils
import com.torririx.base.util.ex.RxBusUtils
import com.sudy.dating.R
import com.ixbeno.ViewIds
import com.ixbeno.content.request.AddSelfQuestion
import com.ixbeno.content.response.SelfQuestion
import com.ixbeno.content.response.Success
import com.ixbeno.ui.base.EmptyActivity
import com.ixbeno.utils.AddQuestionSuccessEvent
import com.ixbeno.utils.extensions.LengthLimitFilter
import com.ixbeno.utils.extensions.showLoading
import com.ixbeno.utils.extensions.showKeyboard

import io.reactivex.functions.Consumer

import kotlin.jvm.JvmStatic

import top.defaults.drawabletoolbox.DrawableBuilder

/**
 * file: AddQuestionActivity
 * class: 添加问答题
 */
class AddQuestionActivity : EmptyActivity() {

    /**
     * Falls back to an empty string when the extra is missing, so later use never sees null.
     */
    private val question by lazy { intent.getStringExtra("data") ?: "" }

    private val answer by lazy { intent.getStringExtra("data1") ?: "" }

    override fun onDispatchTouch(event: MotionEvent) {
    }

    override val layoutId = R.layout.activity_add_question

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)

        findViewById<TextView>(ViewIds.id_question).text = question
        findViewById<TextView>(ViewIds.id_answer).text = answer

        // Focus goes to the edit box on open, and its background is an 8dp rounded rectangle.
        findViewById<EditText>(ViewIds.id_content).run {
            requestFocus()

            background = DrawableBuilder()
                .cornerRadius(ResourceUtils.dpToPx(8).toInt())
                .solidColor(ResourceUtils.getColor(R.color.c95))
                .build()
        }

        // The same view is looked up again as a TextView to attach the watcher and the length
        // filter.
        findViewById<TextView>(ViewIds.id_content).run {
            addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    // The button turns on only at 10 or more characters. For example, 9 characters
                    // leave it disabled in the c101a50 colour, and a 10th enables it in c1.
                    if (s.isNullOrEmpty() || s.toString().length < 10) {
                        this@AddQuestionActivity.findViewById<TextView>(ViewIds.id_commit).apply {
                            isEnabled = false
                            setTextColor(ResourceUtils.getColor(R.color.c101a50))
                        }
                    } else {
                        this@AddQuestionActivity.findViewById<TextView>(ViewIds.id_commit).apply {
                            isEnabled = true
                            setTextColor(ResourceUtils.getColor(R.color.c1))
                        }
                    }

                    // The counter shows the current length against the 140 cap, for example
                    // "25/140".
                    this@AddQuestionActivity.findViewById<TextView>(ViewIds.id_number).text = "${s?.toString()?.length ?: 0}/140"
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {

                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {

                }
            })

            // Assigning a new array replaces any filters set before. The cap matches the counter
            // and the upper bound checked on submit.
            filters = arrayOf(
                LengthLimitFilter(
                    140,
                    ""
                )
            )
        }

        // Android calls a touch listener only while the view is enabled, so the watcher's
        // disabling blocks submission. Returning true consumes every event.
        findViewById<TextView>(ViewIds.id_commit).setOnTouchListener { v, event ->
            when (event.action) {
                // Pressing or dragging on the button shows the keyboard again on the edit box.
                MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                    showKeyboard(
                        activity = this@AddQuestionActivity,
                        editView = findViewById(ViewIds.id_content)
                    )
                }

                MotionEvent.ACTION_UP -> {
                    val questions =
                        ResourceUtils.getStringArray(R.array.questions_arr)

                    // The id is the question's position in questions_arr. A question not in the
                    // array gives "-1".
                    val id: String = questions.indexOf(question).toString()

                    val answer: String =
                        findViewById<EditText>(ViewIds.id_content).text.toString()

                    // Lengths outside 10..140 do nothing on release.
                    when (answer.length) {
                        in 10..140 -> {
                            // Only the success path is handled. The subscription is added to
                            // disposables so it is tied to the activity's cleanup.
                            AddSelfQuestion(listOf(SelfQuestion(question_id = id, answer = answer)))
                                .request(true)
                                .showLoading()
                                .subscribe(Consumer<Success> {
                                    // Listeners get the id, question and new answer before the
                                    // screen closes.
                                    RxBusUtils.post(
                                        AddQuestionSuccessEvent(
                                            id = id,
                                            question = question,
                                            answer = answer
                                        )
                                    )

                                    finish()
                                })
                                .addTo(disposables)

                        }
                    }
                }
            }

            return@setOnTouchListener true
        }

        // Cancel handles touches like commit, but on release it closes without sending anything.
        findViewById<TextView>(ViewIds.id_cancel).setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                    showKeyboard(
                        activity = this@AddQuestionActivity,
                        editView = findViewById(ViewIds.id_content)
                    )
                }
                MotionEvent.ACTION_UP -> {
                    finish()
                }
            }

            return@setOnTouchListener true
        }
    }

    /**
     * The extra keys used here must match the ones the lazy question and answer fields read.
     */
    companion object Launcher {
        @JvmStatic
        fun start(context: Context, question: String, answer: String) {
            context.startActivity(
                Intent(context, AddQuestionActivity::class.java)
                    .putExtra("data", question)
                    .putExtra("data1", answer)
            )
        }
    }
}
