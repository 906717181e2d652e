package com.ixbeno.ui.talks

import android.content.Context
import android.os.Bundle
import androidx.core.view.isVisible
import com.adgvcxz.addTo
import com.afollestad.materialdialogs.MaterialDialog
import com.torririx.base.util.ShowFailedToast
import com.torririx.base.util.ex.drawable
import com.torririx.base.util.ex.post
import com.torririx.base.util.ex.string
import com.sudy.dating.R
import com.ixbeno.UserService
import com.ixbeno.content.request.DeleteAnswer
import com.ixbeno.content.request.LikeAnswer
import com.ixbeno.items.talks.ItemAnswerModel
import com.ixbeno.ui.base.EmptyActivity
import com.ixbeno.ui.common.UserProfileActivity
import com.ixbeno.ui.report.ReportActivity
import com.ixbeno.utils.DeleteAnswerSuccess
import com.ixbeno.utils.LikeAnswerSuccess
import com.ixbeno.utils.extensions.GlideBuilder
import com.ixbeno.utils.extensions.showLoading
import kotlinx.android.synthetic.main.activity_answer_detail.*
import org.jetbrains.anko.startActivity
import kotlin.math.max
import kotlin.properties.Delegates

class AnswerDetailActivity : EmptyActivity() {

    override val layoutId: Int = R.layout.activity_answer_detail

    private val talkTitle by lazy { intent.getStringExtra("data1") }
    private val answerNumber by lazy { intent.getStringExtra("data2") }

    /**
     * This defaults to an empty string so the delete event always gets a non-null talk id.
     */
    private val talkId by lazy { intent.getStringExtra("data3") ?: "" }

    /**
     * Every assignment repaints the like button's text and selected state. Assigning null leaves
     * the button as it was.
     */
    private var itemAnswerModel by Delegates.observable<ItemAnswerModel?>(null) { _, _, new ->
        if (new != null) {
            like.text = R.string.upvote.string + " " + new.likeCount
            like.isSelected = new.isLike
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        toolBar.setNavigationOnClickListener { onBackPressed() }

        // This throws if the activity is started without the "data" extra. start() always supplies
        // it.
        val itemAnswer = intent.getParcelableExtra<ItemAnswerModel>("data")!!
        this.itemAnswerModel = itemAnswer
        talkQuestion.text = talkTitle
        answerCount.text = answerNumber

        val builder = GlideBuilder(avatar, itemAnswer.avatar)
        builder.placeholder(R.mipmap.ic_default_photo_circle)
        builder.circleCrop()
        builder.into()
        avatar.setOnClickListener {
            // The viewer's own answer always opens their profile, even when it is anonymous.
            if (UserService.user?.user_id == itemAnswer.userId) {
                UserProfileActivity.start(this, itemAnswer.userId)
            } else {
                // Tapping a fully anonymous answer does nothing. Type-restricted anonymity shows a
                // toast chosen by UserService.isTypeD().
                if (!itemAnswer.isAnonymous) {
                    if (itemAnswer.isAnonymousForType) {
                        if (UserService.isTypeD()) {
                            ShowFailedToast(R.string.daddy_cannot_see_me.string).post()
                        } else {
                            ShowFailedToast(R.string.baby_cannot_see_me.string).post()
                        }
                    } else {
                        UserProfileActivity.start(this, itemAnswer.userId)
                    }
                }
            }
        }
        username.text = itemAnswer.username
        baseInfo.text = itemAnswer.baseInfo
        // Base info is hidden when either anonymity flag is set.
        baseInfo.isVisible = !itemAnswer.isAnonymous && !itemAnswer.isAnonymousForType
        content.text = itemAnswer.answer
        like.setOnClickListener {
            itemAnswerModel?.let { item ->
                LikeAnswer(item.answerId, if (!item.isLike) "answer_like" else "answer_dislike").request(true).showLoading()
                    .subscribe {
                        // The new state comes from the model captured at click time. The count is
                        // a string parsed with toInt, so a non-numeric value throws. For example,
                        // "12" becomes "13" on like.
                        val gg = item.copy(
                            likeCount = if (!item.isLike) {
                                (item.likeCount.toInt() + 1).toString()
                            } else {
                                // Unliking clamps at zero, so a count of "0" stays "0" rather than
                                // becoming "-1".
                                max(0, item.likeCount.toInt() - 1).toString()
                            }, isLike = !item.isLike
                        )
                        this.itemAnswerModel = gg
                        // The event carries the new like state, the inverse of the captured
                        // item's.
                        LikeAnswerSuccess(item.answerId, !item.isLike).post()
                    }.addTo(disposables)
            }
        }

        //report
        if (itemAnswerModel?.userId == UserService.user?.user_id) {
            // On the viewer's own answer, the report button becomes a delete button.
            report.setCompoundDrawablesWithIntrinsicBounds(
                null,
                R.mipmap.ic_moment_delete.drawable,
                null,
                null
            )
            report.text = R.string.delete.string
            report.setOnClickListener {
                MaterialDialog(this)
                    .message(R.string.sure_to_delete)
                    .positiveButton(R.string.delete) {
                        val answerId = itemAnswerModel!!.answerId
                        DeleteAnswer(answerId).request(true).subscribe {
                            // The screen closes only when success is "1". Otherwise it stays open.
                            if (it.success == "1") {
                                DeleteAnswerSuccess(itemAnswerModel!!.answerId, talkId).post()
                                finish()
                            }
                        }.addTo(disposables)
                    }
                    .negativeButton(R.string.cancel)
                    .show()
            }
        } else {
            report.setOnClickListener {
                ReportActivity.start(
                    this,
                    ReportActivity.REPORT_ANSWER,
                    toUserId = itemAnswer.userId,
                    answerId = itemAnswer.answerId
                )
            }
        }
    }

    companion object {
        fun start(
            context: Context,
            itemAnswerModel: ItemAnswerModel,
            talkTitle: String,
            answerCount: String,
            talkId: String,
        ) {
            // These extra keys must match the keys read by the lazy properties and by
            // getParcelableExtra("data").
            context.startActivity<AnswerDetailActivity>("data" to itemAnswerModel, "data1" to talkTitle, "data2" to answerCount, "data3" to talkId)
        }
    }
}
