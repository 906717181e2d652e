package com.ixbeno.ui.message

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.ForegroundColorSpan
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.NotificationManagerCompat
import com.adgvcxz.addTo
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.customview.getCustomView
import com.google.android.material.switchmaterial.SwitchMaterial
import com.torririx.base.util.ex.RxBusUtils
import com.torririx.base.util.ex.ResourceUtils
import com.torririx.base.util.ex.applyHttpSchedulers
import com.torririx.base.util.ex.catchError
import com.sudy.dating.R
import com.ixbeno.UserService
import com.ixbeno.ViewIds
import com.ixbeno.network.request.SudyDetailRequest
import com.ixbeno.network.request.account.DevicePrivilegeRequest
import com.ixbeno.ui.base.BaseActivity
import com.ixbeno.ui.base.EmptyModel
import com.ixbeno.ui.base.ScreenViewModel
import com.ixbeno.ui.common.UserProfileActivity
import com.ixbeno.ui.message.moments.MomentsNewsActivity
import com.ixbeno.utils.MessageManager
import com.ixbeno.utils.MessagePermissionChanged
import com.ixbeno.utils.OrderCache
import com.ixbeno.utils.PlainSingleton
import com.ixbeno.utils.RemoveMessageMask
import com.ixbeno.utils.RequestSudyDetailFailed
import com.ixbeno.utils.enums.MessagePermission
import com.ixbeno.utils.extensions.isExcludedId
import com.ixbeno.utils.extensions.isSpecialId
import com.ixbeno.utils.rong.IMUtil
import io.rong.imkit.widget.AsyncImageView
import io.rong.imlib.model.Conversation
import java.util.Locale
import kotlin.math.max
import org.jetbrains.anko.startActivity

/**
 * Binds the screen to ScreenViewModel and EmptyModel; layoutId and viewModel override members of
 * BaseActivity.
 */
class ConversationActivity: BaseActivity<ScreenViewModel, EmptyModel>() {

    override val layoutId = R.layout.conversation

    override val viewModel = ScreenViewModel()

    /**
     * Read once from the launching URI's targetId query parameter, and null when the intent has no
     * data or no such parameter; the many !! uses below make this parameter a precondition of the
     * screen.
     */
    private val targetId by lazy { intent.data?.getQueryParameter("targetId") }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        findViewById<ImageView>(ViewIds.back).setOnClickListener { onBackPressed() }
        findViewById<TextView>(ViewIds.name).apply {
            text = intent.data?.getQueryParameter("title")
        }
        // Fetches the peer's info asynchronously; once it arrives the avatar is set and a tap
        // opens the peer's profile, and the subscription is tracked in disposables.
        targetId?.let { userId ->
            IMUtil.fetchUserInfo(userId).subscribe { info ->
                findViewById<AsyncImageView>(ViewIds.avatar).let {
                    it.setAvatar(info.portraitUri)
                    it.setOnClickListener {
                        UserProfileActivity.start(this, targetId!!)
                    }
                }
            }.addTo(disposables)
        }
        // A special id is not treated as a chat peer: the screen hands off to MomentsNewsActivity
        // and returns before any fragment setup or bus subscription runs.
        targetId?.let {
            if (it.isSpecialId()) {
                startActivity<MomentsNewsActivity>()
                finish()
                return
            }
        }
        // Excluded ids skip the ban check. For other ids the larger of the account and device
        // forbidden values decides, e.g. 0 and 3 give 3, so the screen closes; with no stateInfo
        // loaded only the device value is checked.
        if (!targetId!!.isExcludedId()) {
            UserService.stateInfo?.let {
                val fb = max(it.messageForbidden(), DevicePrivilegeRequest.getMessageForbidden())
                if (fb > 0) {
                    finish()
                    return
                }
            } ?: let {
                if (DevicePrivilegeRequest.getMessageForbidden() > 0) {
                    finish()
                    return
                }
            }
        }
        // Set statically on ConversationFragmentEx before the fragment receives its URI below.
        ConversationFragmentEx.pendingText = targetId!!
        // The fragment comes from the layout, so this cast fails if R.layout.conversation does not
        // hold a ConversationFragmentEx under R.id.conversation.
        val mConversationFragmentEx = supportFragmentManager.findFragmentById(R.id.conversation) as ConversationFragmentEx
        // The first run here draws the banner before any MessagePermissionChanged event arrives.
        updateServiceInfo()
        val uri = Uri.parse("rong://" + applicationInfo.packageName).buildUpon()
                .appendPath("conversation").run {
                    appendPath(intent.data!!.lastPathSegment!!.toUpperCase(Locale.US).let { type ->
                        Conversation.ConversationType.valueOf(type).getName().toLowerCase(Locale.US)
                    })
                }.appendQueryParameter("targetId", targetId)
                .build()
        mConversationFragmentEx.setUri(uri)
        // Failures for other peers and failures with an empty code are dropped, so handleErrorCode
        // only sees non-empty codes for this peer.
        RxBusUtils.toObservable(RequestSudyDetailFailed::class.java).filter {
            it.userId == targetId && it.code != ""
        }.map(RequestSudyDetailFailed::code).applyHttpSchedulers().subscribe {
            handleErrorCode(it)
        }.addTo(disposables)
        // Any permission change, for any peer, redraws this screen's banner.
        RxBusUtils.toObservable(MessagePermissionChanged::class.java).subscribe {
            updateServiceInfo()
        }.addTo(disposables)
        // Started for its side effects only; the subscription takes no result.
        OrderCache.request(targetId!!).subscribe().addTo(disposables)
        // refresh user profile
        SudyDetailRequest(targetId!!).request().catchError(false).subscribe().addTo(disposables)

        // Only a switch turned on acts: if the check reports notifications disabled and the device
        // runs API 26 or later, a system notification settings screen opens; below 26, and when
        // the switch is turned off, nothing happens.
        findViewById<SwitchMaterial>(ViewIds.notificationSwitch).setOnCheckedChangeListener { _, isChecked ->
            isChecked.takeIf { it }?.let {
                // An empty channel id checks the app-wide notification setting
                val enabled = if ("" != "") {
                    val channel = NotificationManagerCompat.from(this).getNotificationChannelCompat("")
                    (channel?.importance ?: NotificationManagerCompat.IMPORTANCE_UNSPECIFIED) != NotificationManagerCompat.IMPORTANCE_NONE
                } else {
                    NotificationManagerCompat.from(this).areNotificationsEnabled()
                }
                if (!enabled) {
                    val context = this
                    if (Build.VERSION.SDK_INT >= 26) {
                        val intent = if ("" != "") Intent("android.settings.CHANNEL_NOTIFICATION_SETTINGS")
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                .putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
                                .putExtra(Settings.EXTRA_CHANNEL_ID, "") else Intent("android.settings.APP_NOTIFICATION_SETTINGS")
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                .putExtra("android.provider.extra.APP_PACKAGE", context.packageName)
                        // The switch is not turned back here; onResume re-reads the system state
                        // when the user returns.
                        context.startActivity(intent)
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Posted after teardown, so any bus subscriber learns that this screen was destroyed.
        RxBusUtils.post(PlainSingleton)
    }

    /**
     * The empty click listener makes the panel consume taps so they do not reach views behind it;
     * a failed lookup is printed and swallowed, leaving the screen unchanged.
     */
    private fun showNoData() {
        try {
            findViewById<LinearLayout>(ViewIds.noDataLayout).visibility = View.VISIBLE
            findViewById<LinearLayout>(ViewIds.noDataLayout).isClickable = true
            findViewById<LinearLayout>(ViewIds.noDataLayout).setOnClickListener { }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Runs from initView and again on every MessagePermissionChanged event, so each run must set
     * again every banner field it shows.
     */
    private fun updateServiceInfo() {
        val d = MessageManager.evaluatePermission(targetId!!) {
            false
        }
        // Only the InService permission shows the banner; every other permission hides it.
        if (d.permission is MessagePermission.InService) {
            findViewById<ConstraintLayout>(ViewIds.inService).visibility = View.VISIBLE
            // The link to more orders shows only with two or more orders, e.g. 3 orders show it
            // and 1 hides it.
            findViewById<TextView>(ViewIds.total).visibility = if (d.orders.size > 1) View.VISIBLE else View.GONE
            // Sent for this peer on every run that finds it in service.
            RxBusUtils.post(RemoveMessageMask(targetId ?: ""))
            // The banner describes the order with the smallest create_time; a type other than 0, 1
            // or 2 leaves serviceType as a previous run set it.
            d.orders.minByOrNull { it.create_time }!!.let { order ->
                when (order.type) {
                    "0" -> findViewById<TextView>(ViewIds.serviceType).text = ResourceUtils.getString(R.string.text_chat)
                    "1" -> findViewById<TextView>(ViewIds.serviceType).text = ResourceUtils.getString(R.string.voice_chat)
                    "2" -> findViewById<TextView>(ViewIds.serviceType).text = ResourceUtils.getString(R.string.video_chat)
                }
                findViewById<TextView>(ViewIds.price).let {
                    val builder = SpannableStringBuilder().apply {
                        append("${ResourceUtils.getString(R.string.price)}: ")
                    }
                    val color = ResourceUtils.getColor(R.color.c62)
                    val span = ForegroundColorSpan(color)
                    // With a price label of Price and a cost of 50, the builder holds "Price: " up
                    // to index 7, so only "50 Coins" from index 7 to the end gets color c62;
                    // SpannedString then fixes the text as an immutable copy.
                    val colorStart = builder.length
                    builder.apply {
                        append("${order.cost} ${ResourceUtils.getString(R.string.coins)}")
                        setSpan(span, colorStart, builder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    }
                    it.setText(SpannedString(builder))
                }
                // The tip takes the order count as a string argument, e.g. "3" for three orders.
                findViewById<TextView>(ViewIds.total).text = getString(R.string.more_in_service_tip, d.orders.size.toString())
                // Each tap builds a new dialog, so rows never pile up across taps; its list shows
                // every order, including the one already in the banner.
                findViewById<TextView>(ViewIds.total).setOnClickListener {
                    MaterialDialog(this).apply {
                        customView(R.layout.dialog_message_service, scrollable = true, noVerticalPadding = true)
                    }.also { dialog ->
                        dialog.getCustomView().apply {
                            // One row per order, in the order d.orders holds them; inside the
                            // row's apply block, findViewById resolves against the inflated row,
                            // not the activity.
                            d.orders.forEach { order ->
                                dialog.layoutInflater.inflate(R.layout.item_dialog_service, null, false).apply {
                                    when (order.type) {
                                        "0" -> {
                                            findViewById<TextView>(ViewIds.serviceType).text = ResourceUtils.getString(R.string.text_chat)
                                            findViewById<ImageView>(ViewIds.serviceIcon).setImageResource(R.mipmap.ic_message_textchat)
                                        }
                                        "1" -> {
                                            findViewById<TextView>(ViewIds.serviceType).text = ResourceUtils.getString(R.string.voice_chat)
                                            findViewById<ImageView>(ViewIds.serviceIcon).setImageResource(R.mipmap.ic_message_voicechat)
                                        }
                                        "2" -> {
                                            findViewById<TextView>(ViewIds.serviceType).text = ResourceUtils.getString(R.string.video_chat)
                                            findViewById<ImageView>(ViewIds.serviceIcon).setImageResource(R.mipmap.ic_message_videochat)
                                        }
                                    }
                                    findViewById<TextView>(ViewIds.price).let {
                                        val builder = SpannableStringBuilder().apply {
                                            append("${ResourceUtils.getString(R.string.price)}: ")
                                        }
                                        val color = ResourceUtils.getColor(R.color.c62)
                                        val span = ForegroundColorSpan(color)
                                        val colorStart = builder.length
                                        builder.apply {
                                            append("${order.cost} ${ResourceUtils.getString(R.string.coins)}")
                                            setSpan(span, colorStart, builder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                                        }
                                        it.text = SpannedString(builder)
                                    }
                                }.let {
                                    // let adds no receiver, so findViewById here resolves against
                                    // the dialog's custom view, where serviceList lives.
                                    findViewById<LinearLayoutCompat>(ViewIds.serviceList).addView(it)
                                }
                            }
                        }
                    }.let { d ->
                        d.show()
                    }
                }
            }
        } else {
            // Hiding the banner leaves its inner fields as a previous run set them; the next
            // InService run overwrites them.
            findViewById<ConstraintLayout>(ViewIds.inService).visibility = View.GONE
        }
    }

    /**
     * The empty body replaces the behavior inherited from BaseActivity for this screen.
     */
    override fun hideKeyboardOnTouchOutside(ev: MotionEvent) {
        // Touch events need no handling on this screen
    }

    /**
     * Each recognized code shows the no-data panel with its own image, and four of the five also
     * set a message; for 50049 the text keeps the layout's default, and any other code, including
     * null, changes nothing.
     */
    private fun handleErrorCode(code: String?) {
        when (code) {
            "50049" -> {
                showNoData()
                findViewById<ImageView>(ViewIds.noDataImage).setImageResource(R.mipmap.ic_profile_no_data)
            }
            "50058" -> {
                showNoData()
                findViewById<TextView>(ViewIds.noDataText).setText(R.string.profile_me_block_other)
                findViewById<ImageView>(ViewIds.noDataImage).setImageResource(R.mipmap.ic_profile_block)
            }
            "50053" -> {
                showNoData()
                findViewById<TextView>(ViewIds.noDataText).setText(R.string.profile_other_block_me)
                findViewById<ImageView>(ViewIds.noDataImage).setImageResource(R.mipmap.ic_profile_block)
            }
            "50081" -> {
                showNoData()
                findViewById<TextView>(ViewIds.noDataText).setText(R.string.this_user_profile_is_currently_blocked_for_violating_the_terms)
                findViewById<ImageView>(ViewIds.noDataImage).setImageResource(R.mipmap.ic_profile_no_data)
            }
            "50084" -> {
                showNoData()
                findViewById<TextView>(ViewIds.noDataText).setText(R.string.this_account_is_deleted)
                findViewById<ImageView>(ViewIds.noDataImage).setImageResource(R.mipmap.ic_profile_no_data)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Checked on every resume, so coming back from the settings screen opened by the switch
        // updates this row; the prompt hides exactly when the check reports notifications enabled.
        findViewById<ConstraintLayout>(ViewIds.notificationLayout).visibility = if (run {
            val isSystemEnabled = "" == ""
            if (isSystemEnabled) {
                NotificationManagerCompat.from(this).areNotificationsEnabled()
            } else {
                val channel = NotificationManagerCompat.from(this).getNotificationChannelCompat("")
                (channel?.importance ?: NotificationManagerCompat.IMPORTANCE_UNSPECIFIED) != NotificationManagerCompat.IMPORTANCE_NONE
            }
        }) View.GONE else View.VISIBLE
        // The switch mirrors the same check, and setting isChecked triggers the listener from
        // initView whenever the value changes.
        findViewById<SwitchMaterial>(ViewIds.notificationSwitch).isChecked = run {
            val isSystemEnabled = "" == ""
            if (isSystemEnabled) {
                NotificationManagerCompat.from(this).areNotificationsEnabled()
            } else {
                val channel = NotificationManagerCompat.from(this).getNotificationChannelCompat("")
                (channel?.importance ?: NotificationManagerCompat.IMPORTANCE_UNSPECIFIED) != NotificationManagerCompat.IMPORTANCE_NONE
            }
        }
    }
}
