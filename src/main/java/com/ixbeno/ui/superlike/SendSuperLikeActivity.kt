package com.ixbeno.ui.superlike

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.StyleSpan
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.adgvcxz.addTo
import com.afollestad.materialdialogs.MaterialDialog
import com.google.android.flexbox.FlexboxLayout
import com.google.firebase.analytics.FirebaseAnalytics
import com.torririx.base.util.ShowFailedToast
import com.torririx.base.util.ShowSuccessToast
import com.torririx.base.util.ex.RxBusUtils
import com.torririx.base.util.ex.catchError
import com.torririx.base.util.ex.computeNavigationBarHeight
import com.torririx.base.util.ex.dpToPx
import com.torririx.base.util.ex.string
import com.sudy.dating.R
import com.ixbeno.UserService
import com.ixbeno.content.request.SuperLikeSomeone
import com.ixbeno.dialog.BuySuperLikeDialogs
import com.ixbeno.dialog.showSuperLikeAnimation
import com.ixbeno.network.request.SuperLikeMessageTemplateRequest
import com.ixbeno.network.request.SudyDetailRequest
import com.ixbeno.ui.base.BaseActivity
import com.ixbeno.ui.base.EmptyModel
import com.ixbeno.ui.base.ScreenViewModel
import com.ixbeno.utils.EventNames
import com.ixbeno.utils.SuperLikeSuccess
import com.ixbeno.utils.enums.MessagePermission
import com.ixbeno.utils.extensions.GlideBuilder
import com.ixbeno.utils.extensions.LengthLimitFilter
import com.ixbeno.utils.extensions.app
import com.ixbeno.utils.extensions.hideKeyboard
import com.ixbeno.utils.extensions.makeStatusBarTransparent
import com.ixbeno.utils.extensions.setMargins
import com.ixbeno.utils.extensions.showLoading
import com.ixbeno.utils.extensions.startVipActivity
import com.ixbeno.utils.rong.IMMessage
import com.ixbeno.utils.rong.IMUtil
import io.rong.message.TextMessage
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener
import org.jetbrains.anko.startActivity

class SendSuperLikeActivity : BaseActivity<ScreenViewModel, EmptyModel>() {

    override val layoutId = R.layout.activity_send_super_like

    /**
     * The extras are read under the keys that start() writes. A missing extra becomes an empty
     * string instead of null. These values are read lazily, on first use inside initView.
     */
    private val userId by lazy { intent.getStringExtra("data").orEmpty() }
    private val avatar by lazy { intent.getStringExtra("data1").orEmpty() }
    private val sex by lazy { intent.getStringExtra("data2").orEmpty() }

    override val viewModel = ScreenViewModel()

    /**
     * Both branches take the same purchase callback. It re-reads the stored count to update the
     * send label, then posts a success toast through the shared event bus. Only the dialog shown
     * differs.
     */
    private fun buySuperLike() {
        if (UserService.isVip) {
            BuySuperLikeDialogs.showBuySuperLikeDialog(this, disposables) {
                refreshSendCount()
                RxBusUtils.post(ShowSuccessToast(R.string.buy_super_like_success.string))
            }
        } else {
            // Non-VIP users get the sheet that also offers premium; VIP users buy super likes only.
            BuySuperLikeDialogs.showBuySuperLikeAndVipDialog(this, disposables) {
                refreshSendCount()
                RxBusUtils.post(ShowSuccessToast(R.string.buy_super_like_success.string))
            }
        }
    }


    /**
     * The stored count is a string, so it is parsed here, and anything unparsable counts as 0. For
     * example, "3" gives the plain label followed by "(", the italic remaining-count text and ")".
     * "0", "", or "abc" give just the plain label.
     */
    fun refreshSendCount() {
        if ((UserService.getSuperLikeCount().toIntOrNull() ?: 0) > 0) {
            findViewById<TextView>(R.id.send).apply {
                text = SpannableStringBuilder().apply {
                    append(R.string.send_super_like_without_count.string)
                    append("(")
                    // The italic span covers only the formatted remaining-count text, not the
                    // parentheses or the plain label. Wrapping the builder in SpannedString then
                    // hands the view an immutable copy.
                    append(getString(R.string.send_super_like_left, UserService.getSuperLikeCount()),
                        StyleSpan(Typeface.ITALIC), Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    append(")")
                }.let {
                    SpannedString(it)
                }
            }
        } else {
            findViewById<TextView>(R.id.send)
                .setText(R.string.send_super_like_without_count)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)

        makeStatusBarTransparent(findViewById<ImageView>(R.id.back))

        // The margin from the layout is kept and the navigation bar height is added on top, so the
        // button clears the bar. For example, a 16px layout margin with a 48px bar gives 64px. If
        // the params are not margin params, only the bar height is used.
        val bottomMargin = (findViewById<TextView>(R.id.send).layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0
        findViewById<TextView>(R.id.send).setMargins(bottom = computeNavigationBarHeight(this) + bottomMargin)
        findViewById<ImageView>(R.id.back).setOnClickListener {
            onBackPressed()
        }

        // The label is set once from the cached count, before any purchase or send can change it.
        refreshSendCount()

        val contentEditText = findViewById<EditText>(R.id.content)
        // Assigning this array replaces any filters set on the field in the layout.
        contentEditText.filters = arrayOf(LengthLimitFilter(100, ""))

        // Opening the keyboard without any super likes left offers to buy some instead
        KeyboardVisibilityEvent.setEventListener(this, object : KeyboardVisibilityEventListener {
            override fun onVisibilityChanged(isOpen: Boolean) {
                if (isOpen) {
                    // This uses the same parse-or-zero rule as refreshSendCount, so a missing or
                    // malformed count also triggers the purchase offer.
                    if ((UserService.getSuperLikeCount().toIntOrNull() ?: 0) <= 0) {
                        buySuperLike()
                        hideKeyboard()
                    }
                }
            }
        })

        // Only the exact string "1" picks the "him" prompt. Every other value, including the empty
        // default, picks "her".
        if (sex == "1") {
            findViewById<TextView>(R.id.tellHim).text =
                R.string.tell_him_how_you_feel.string
        } else {
            findViewById<TextView>(R.id.tellHim).text =
                R.string.tell_her_how_you_feel.string
        }
        // The radius is converted from 6 dp to pixels before it is applied. If the URL is empty or
        // fails to load, the default mipmap is shown.
        GlideBuilder(findViewById<ImageView>(R.id.avatar), avatar).apply {
            setErrorRes(R.mipmap.imgdefault_sudy_hot)
            setRoundedCornerRadiusDp(6.dpToPx())
        }.into()

        // Checks run in a fixed order: analytics event, certification, remaining count, empty
        // text, then timed message permission. Only when all of them pass is the network request
        // made.
        findViewById<TextView>(R.id.send).setOnClickListener {
            val event = EventNames.superlikeSend
            FirebaseAnalytics.getInstance(app).logEvent(event, null)

            // Uncertified users can never send. VIP users only get a toast, while others get a
            // dialog whose positive button opens the VIP screen.
            if (!UserService.isCertified()) {
                if (UserService.isVip) {
                    RxBusUtils.post(ShowFailedToast(R.string.after_passing_the_profile_review_message_.string))
                } else {
                    MaterialDialog(this).show {
                        title(R.string.upgrade)
                        message(R.string.upgrade_to_sudy_premium_to_pass_the_review_immediately)
                        positiveButton(R.string.upgrade) {
                            startVipActivity()
                        }

                    }
                }
                return@setOnClickListener
            }

            // The count is read again at click time, because a purchase made from this screen may
            // have changed it since the label was drawn.
            val superLikeCount = UserService.getSuperLikeCount().toIntOrNull() ?: 0
            if (superLikeCount > 0) {
                if (findViewById<EditText>(R.id.content).text.isEmpty()) {
                    RxBusUtils.post(ShowFailedToast(R.string.send_super_like_content_empty_toast.string))
                    return@setOnClickListener
                }

                val messagePermission =
                    UserService.vipMessagePermission
                // A timed permission shows its privilege message, and nothing is sent in this
                // click.
                if (messagePermission is MessagePermission.Timed) {
                    messagePermission.showPrivilegeMessage()
                } else {
                    // On success, the count returned by the server overwrites the cached one
                    // before the label is refreshed. The activity finishes only inside the
                    // animation callback. The two IM sends read the EditText again when the
                    // response arrives, not at click time.
                    SuperLikeSomeone(userId,
                        findViewById<EditText>(R.id.content).text.toString()).request(true)
                        .showLoading()
                        .subscribe {
                            UserService.setSuperLikeCount(it.super_like_count.toString())
                            refreshSendCount()
                            SudyDetailRequest(userId).markSuperLiked()

                            showSuperLikeAnimation {
                                RxBusUtils.post(SuperLikeSuccess(userId))
                                finish()
                            }

                            IMUtil.sendSuperLikeMessage(userId)

                            IMMessage.sendMessage(userId, TextMessage(findViewById<EditText>(R.id.content).text.toString()),
                                findViewById<EditText>(R.id.content).text.toString())


                        }.addTo(disposables)
                }
            } else {
                buySuperLike()
            }
        }

        // Errors from the template request go through catchError. Each emitted list clears the
        // container first, so a repeated emission does not duplicate the chips.
        SuperLikeMessageTemplateRequest().requestList().catchError().subscribe {
            findViewById<FlexboxLayout>(R.id.recyclerView).removeAllViews()
            it.forEachIndexed { index, superLikeMessageTemplate ->

                val view = layoutInflater.inflate(R.layout.item_super_like_sample, null)
                view.findViewById<TextView>(R.id.content).text = superLikeMessageTemplate.content

                // Inserts the sample text at the cursor position
                view.setOnClickListener {

                    // The analytics index is 1-based, so the first template logs position 1.
                    val event = EventNames.buildSuperLikeWordEvent(index + 1)
                    FirebaseAnalytics.getInstance(app).logEvent(event, null)

                    // The template text is spliced in at the cursor, and then the cursor is moved
                    // to the very end, not to the end of the inserted text. For example, "hello"
                    // with the cursor at 2 and template "X" becomes "heXllo", with the cursor
                    // after "o".
                    val selectionStart = findViewById<EditText>(R.id.content).selectionStart
                    val newString = findViewById<EditText>(R.id.content).text.toString()
                        .take(selectionStart) + superLikeMessageTemplate.content + findViewById<EditText>(
                        R.id.content).text.toString()
                        .substring(selectionStart)

                    findViewById<EditText>(R.id.content).setText(newString)
                    findViewById<EditText>(R.id.content).setSelection(findViewById<EditText>(R.id.content).text.length)
                }

                findViewById<FlexboxLayout>(R.id.recyclerView).addView(view)
            }
        }.addTo(disposables)

    }

    companion object Companion {
        /**
         * This packs the three strings under "data", "data1" and "data2", which are the keys the
         * lazy fields read back.
         */
        fun start(context: Context, userId: String, avatar: String, sex: String) {
            context.startActivity<SendSuperLikeActivity>(*(arrayOf(
                "data" to userId,
                "data1" to avatar,
                "data2" to sex,
            )))
        }
    }
}
