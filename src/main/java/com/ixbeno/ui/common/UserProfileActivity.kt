package com.ixbeno.ui.common

import android.content.Context
import android.os.Handler
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import com.adgvcxz.addTo
import com.afollestad.materialdialogs.MaterialDialog
import com.torririx.base.util.ex.dpToPx
import com.torririx.base.util.ex.string
import com.torririx.base.util.ex.toObservable
import com.sudy.dating.R
import com.ixbeno.UserService
import com.ixbeno.ViewIds
import com.ixbeno.content.other.ProfileData
import com.ixbeno.content.response.UserDetail
import com.ixbeno.content.response.UserProfile
import com.ixbeno.dialog.dialogP
import com.ixbeno.items.moments.ItemMomentsCommentModel
import com.ixbeno.items.moments.ItemMomentsModel
import com.ixbeno.items.profile.ItemProfileAvatarPresenter
import com.ixbeno.network.request.UserProfileListRequest
import com.ixbeno.ui.base.BaseRequestListActivity
import com.ixbeno.ui.base.SendGiftAnimFragment
import com.ixbeno.utils.ClickItemMomentsCommentModel
import com.ixbeno.utils.ClickMomentComment
import com.ixbeno.utils.MessageOrder
import com.ixbeno.utils.SoftKeyboardHelper
import com.ixbeno.utils.enums.MessagePermission
import com.ixbeno.utils.extensions.showKeyboard
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import org.jetbrains.anko.internals.AnkoInternals

class UserProfileActivity : BaseRequestListActivity<ProfileData>() {
    companion object {

        /**
         * The extra keys must match those read by userId and fromTapit.
         */
        fun start(context: Context, userId: String, fromTapit: Boolean = false) {
            AnkoInternals.internalStartActivity(
                context,
                UserProfileActivity::class.java,
                arrayOf("data" to userId, "data1" to fromTapit)
            )
        }

    }

    override val layoutId: Int= R.layout.activity_profile

    private val animFragment: SendGiftAnimFragment by lazy {
        SendGiftAnimFragment()
    }
    /**
     * A missing extra yields an empty id, not null.
     */
    private val userId: String by lazy {  intent.getStringExtra("data") ?: "" }
    private val fromTapit: Boolean by lazy {  intent.getBooleanExtra("data1", false) }
    private val request: UserProfileListRequest by lazy { UserProfileListRequest(userId) }

    /**
     * Built from model on first read. Reading it before model is assigned throws
     * UninitializedPropertyAccessException.
     */
    private val detailLazy= lazy {  ItemProfileAvatarPresenter(model.first, model.second)}
    private val itemProfileAvatarViewModel get() = detailLazy.value

    lateinit var model: Pair<UserProfile, UserDetail>

    private var sexFilter: String? = null

    private var profileLoaded = false

    // true when this user does not accept messages
    private var hasLoaded = false

    /**
     * Wraps any action that must not reach a user who refuses messages.
     */
    private fun runIfNotBlocked(
        action: () -> Unit
    ) {
        // Otherwise only the block notice is shown and action never runs.
        if (!hasLoaded) {
            action()
        } else {
            dialogP(
                R.string.cannot_proceed,
                R.string.this_user_blocked_receiving_messages.string
            ).subscribe().addTo(disposables)
        }
    }

    private fun checkPermission(
        permission: MessageOrder,
        type: Int,
        action: () -> Unit
    ) {
        // A blocked send goes to the permission handler. SVIP callers skip it only if the profile
        // is svipChatable, and Forbidden blocks even them. Short-circuiting reaches
        // itemProfileAvatarViewModel only when not allowed and SVIP.
        if (!permission.canChat && (!UserService.isVip || !itemProfileAvatarViewModel.currentModel().svipChatable || permission.permission is MessagePermission.Timed)) {
            i.a.a.a("permission  $permission")
            permission.permission?.show(this, type, userId, disposables)
        } else {
            // the other user only accepts messages from one sex
            if (UserService.isMale && sexFilter == "3" || !UserService.isMale && "2" == sexFilter) {
                val dialog = MaterialDialog(this)
                dialog.title(R.string.oops)
                dialog.message(
                    if (UserService.isMale) R.string.sex_filter_content_female
                    else R.string.sex_filter_content_male
                )
                dialog.positiveButton(R.string.got_it_up)
                dialog.show()
            } else {
                action()
            }
        }
    }

    /**
     * A null or unlisted code falls through to the generic error layout.
     */
    private fun handleErrorCode(errorCode: String?) {
        when (errorCode) {
            "50049" -> {
                showNoDataLayout3()
                findViewById<ImageView>(ViewIds.noDataImage).setImageResource(R.mipmap.ic_profile_no_data)
            }
            "50053" -> {
                showNoDataLayout3()
                findViewById<TextView>(ViewIds.noDataText).setText(R.string.profile_other_block_me)
                findViewById<ImageView>(ViewIds.noDataImage).setImageResource(R.mipmap.ic_profile_block)
            }
            "50058" -> {
                showNoDataLayout3()
                findViewById<TextView>(ViewIds.noDataText).setText(R.string.profile_me_block_other)
                findViewById<ImageView>(ViewIds.noDataImage).setImageResource(R.mipmap.ic_profile_block)
            }
            "50084" -> {
                showNoDataLayout3()
                findViewById<TextView>(ViewIds.noDataText).setText(R.string.this_account_is_deleted)
                findViewById<ImageView>(ViewIds.noDataImage).setImageResource(R.mipmap.ic_profile_no_data)
            }
            "50081" -> {
                showNoDataLayout3()
                findViewById<TextView>(ViewIds.noDataText).setText(R.string.this_user_profile_is_currently_blocked_for_violating_the_terms)
                findViewById<ImageView>(ViewIds.noDataImage).setImageResource(R.mipmap.ic_profile_no_data)
            }
            else -> {
                super.showErrorLayout(findViewById<LinearLayout>(ViewIds.noDataLayout))
            }
        }
    }

    /**
     * Hides the list and the action buttons, then cancels the list request.
     */
    private fun showNoDataLayout3() {
        recyclerView.visibility = View.GONE
        findViewById<ImageView>(ViewIds.message).visibility = View.GONE
        findViewById<ImageView>(ViewIds.sugar).visibility = View.GONE
        findViewById<ImageView>(ViewIds.editBtn).visibility = View.GONE
        findViewById<LinearLayout>(ViewIds.noDataLayout).visibility = View.VISIBLE
        request.cancel()
    }

    private fun initKeyboard() {
        KeyboardVisibilityEvent.setEventListener(this) { isOpen ->
            if (!isOpen) {
                // Clearing runs 200 ms after the keyboard closes. A reply target set within that
                // window is cleared as well.
                Handler().postDelayed({
                    findViewById<EditText>(ViewIds.edit).setText("")
                    findViewById<EditText>(ViewIds.edit).hint = R.string.tap_a_comment.string
                    momentsModel = null
                    commentModel = null
                }, 200)
            }
            findViewById<LinearLayout>(ViewIds.editLayout).isVisible = isOpen
            // Gift and message buttons stay hidden on the user's own profile. A null current user
            // compares unequal, so they show.
            findViewById<ImageView>(ViewIds.sugar).isVisible = !isOpen && userId != UserService.user?.user_id
            findViewById<ImageView>(ViewIds.message).isVisible = !isOpen && userId != UserService.user?.user_id
        }

        // Events are handled only while isResume is true, so an activity that is not resumed
        // ignores them.
        ClickMomentComment::class.java.toObservable().filter { isResume }
            .subscribe {
                // Throws ClassCastException if the list uses another layout manager.
                val manager = recyclerView.layoutManager as LinearLayoutManager
                momentsModel = it.moment
                commentModel = null
                findViewById<LinearLayout>(ViewIds.editLayout).visibility = View.VISIBLE
                showKeyboard(findViewById<EditText>(ViewIds.edit))
                findViewById<EditText>(ViewIds.edit)?.hint = R.string.tap_a_comment.string
                Handler().postDelayed({
                    manager.scrollToPositionWithOffset(
                        it.position,
                        -56.dpToPx().toInt() - it.anchor.bottom + recyclerView.height
                    )
                }, 400)
            }.addTo(disposables)

        // delay() moves emissions onto the computation scheduler, so observeOn brings them back to
        // the main thread before views are touched.
        ClickItemMomentsCommentModel::class.java.toObservable().delay(200, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread()).filter { isResume }
            .subscribe {
                momentsModel = it.moment
                commentModel = it.comment
                val manager = recyclerView.layoutManager as LinearLayoutManager
                findViewById<LinearLayout>(ViewIds.editLayout).visibility = View.VISIBLE
                showKeyboard(findViewById<EditText>(ViewIds.edit))
                findViewById<EditText>(ViewIds.edit)?.hint = "@${it.comment.username}"
                Handler().postDelayed({
                    manager.scrollToPositionWithOffset(
                        it.position,
                        -56.dpToPx().toInt() - it.top + recyclerView.height
                    )
                }, 400)
            }.addTo(disposables)
    }

    private var momentsModel: ItemMomentsModel? = null
    private var commentModel: ItemMomentsCommentModel? = null

    private var androidKeyboard = SoftKeyboardHelper()

}
