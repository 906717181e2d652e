package com.ixbeno.items.tapit.match

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.torririx.base.util.ex.dpToPx
import com.torririx.base.util.ex.ResourceUtils
import com.sudy.dating.R
import com.ixbeno.UserService
import com.ixbeno.ViewIds
import com.ixbeno.ui.base.BaseActivity
import com.ixbeno.ui.base.EmptyModel
import com.ixbeno.ui.base.ScreenViewModel
import com.ixbeno.ui.common.UserProfileActivity
import com.ixbeno.utils.MatchAvatarTransform
import com.ixbeno.utils.MatchAvatarTransformPosition
import com.ixbeno.utils.enums.MessagePermission
import com.ixbeno.utils.extensions.GlideBuilder
import com.ixbeno.utils.rong.IMUtil
import top.defaults.drawabletoolbox.DrawableBuilder

class MatchActivity : BaseActivity<ScreenViewModel, EmptyModel>() {

    override val layoutId: Int = R.layout.activity_match

    override val viewModel: ScreenViewModel = ScreenViewModel()

    /**
     * Disables the exit animation, matching the zero transition set in initViews.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(0, 0)
    }

    /**
     * Missing extras fall back to an empty string rather than null.
     */
    private val userId: String by lazy {
        intent.getStringExtra("data") ?: ""
    }
    private val username: String by lazy {
        intent.getStringExtra("data1") ?: ""
    }
    private val avatar: String by lazy {
        intent.getStringExtra("data2") ?: ""
    }

    override fun initBinding() {
        GlideBuilder(findViewById<ImageView>(ViewIds.leftAvatar), avatar)
            .addTransform(
                MatchAvatarTransform(
                    ResourceUtils.dpToPx(20).toInt(),
                    ResourceUtils.dpToPx(31).toInt(),
                    MatchAvatarTransformPosition.BottomRight
                )
            )
            .setErrorRes(R.mipmap.pic_match_female)
            .into()


        // UserService.user may be null here, so this image can end up showing the error drawable.
        GlideBuilder(findViewById<ImageView>(ViewIds.rightAvatar), UserService.user?.avatar)
            .addTransform(
                MatchAvatarTransform(
                    ResourceUtils.dpToPx(20).toInt(),
                    ResourceUtils.dpToPx(31).toInt(),
                    MatchAvatarTransformPosition.TopLeft
                )
            )
            .setErrorRes(R.mipmap.pic_match_male)
            .into()

        findViewById<TextView>(ViewIds.closeButton).setOnClickListener { finish() }
        findViewById<TextView>(ViewIds.chatButton).setOnClickListener {
            // Notice and Timed states take precedence. Only when neither applies does
            // certification or VIP open the private chat. Otherwise the NoVip prompt is shown.
            when (val permission = UserService.vipMessagePermission) {
                is MessagePermission.Notice -> permission.show(
                    this@MatchActivity,
                    3,
                    userId,
                    trackBuilder
                )
                is MessagePermission.Timed -> permission.showPrivilegeMessage()
                else -> {
                    if (UserService.isCertified() || UserService.isVip) {
                        IMUtil.startPrivate(this@MatchActivity, userId, username)
                    } else {
                        MessagePermission.NoVip.show(
                            this@MatchActivity,
                            0,
                            userId,
                            trackBuilder
                        )
                    }
                }
            }
        }
        // Both avatars open the profile of userId, including the right avatar, which shows
        // UserService's user.
        val listener = View.OnClickListener {
            UserProfileActivity.launcher.start(this@MatchActivity, userId)
        }
        listOf(findViewById<ImageView>(ViewIds.leftAvatar), findViewById<ImageView>(ViewIds.rightAvatar))
            .forEach { it.setOnClickListener(listener) }
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        // Entry transition is disabled to pair with the override in finish().
        overridePendingTransition(0, 0)
        findViewById<TextView>(ViewIds.chatButton).setBackground(
            DrawableBuilder()
                .solidColor(ResourceUtils.getColor(R.color.c107))
                .rounded()
                .build()
        )
        findViewById<TextView>(ViewIds.closeButton).setBackground(
            DrawableBuilder()
                .solidColor(ResourceUtils.getColor(R.color.c6))
                .rounded()
                .build()
        )
        // Swallows clicks so they do not reach the views below
        findViewById<ImageView>(ViewIds.matchIcon).setOnClickListener { }
    }
}
