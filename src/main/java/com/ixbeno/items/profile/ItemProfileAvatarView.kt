/*
 * Renders a profile header as a swipeable pager of items, each a pair of an integer kind and a
 * string, and gates private photos and videos behind checks on the signed-in user. bind feeds
 * presenter state into the row: each images emission builds a new ProfileAvatarPagerAdapter, whose
 * setData inflates one page view per item by kind before instantiateItem fills that page.
 * currentPosition, kept by the page listener set in initView, returns the pager to the same page
 * after a rebuild, clamped to the new count. Taps on locked content go through requestSecret,
 * which chooses between a view request, a purchase dialog, an upgrade prompt or an event post,
 * based on UserService state.
 */
package com.ixbeno.items.profile

import com.jakewharton.rxbinding3.view.clicks
import android.app.Activity
import android.content.Context
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.adgvcxz.addTo
import com.adgvcxz.recyclerviewmodel.IDefaultView
import com.adgvcxz.recyclerviewmodel.ItemViewHolder
import com.afollestad.materialdialogs.MaterialDialog
import com.torririx.base.util.ex.ResourceUtils
import com.torririx.base.util.ex.RxBusUtils
import com.torririx.base.util.ex.add
import com.torririx.base.util.ex.getStatusBarHeight
import com.torririx.base.util.ex.toBind
import com.torririx.base.util.ex.toEventBind
import com.sudy.dating.R
import com.ixbeno.UserService
import com.ixbeno.ViewIds
import com.ixbeno.dialog.showSugar50Dialog
import com.ixbeno.network.request.account.ViewSecretInfoRequest
import com.ixbeno.ui.common.VideoPlayActivity
import com.ixbeno.utils.ToggleFollowEvent
import com.ixbeno.utils.InviteVerifyEvent
import com.ixbeno.utils.Translator
import com.ixbeno.utils.ViewSecretChanged
import com.ixbeno.utils.enums.VerifyType
import com.ixbeno.utils.extensions.GlideBuilder
import com.ixbeno.utils.extensions.setMargins
import com.ixbeno.utils.extensions.startVipActivity
import com.ixbeno.utils.pay.PayNavigator
import com.ixbeno.utils.pay.PayRoute
import com.ixbeno.widgets.BasePagerAdapter
import com.ixbeno.widgets.InkPageIndicator
import com.ixbeno.widgets.ViewPager

/**
 * verifyType picks the icon, texts and avatar handling on kind-4 pages; hideFollow hides the
 * follow button even on another user's profile.
 */
class ItemProfileAvatarView(private val verifyType: VerifyType, private val hideFollow: Boolean) : IDefaultView<ItemProfileAvatarPresenter> {
    override val layoutId = R.layout.item_square_pager

    /**
     * Index of the last selected page, kept on this view object across bind calls so a rebuilt
     * adapter can reopen the same page; it can become -1 after an empty list is bound.
     */
    private var currentPosition = 0


    /**
     * The page listener is registered once per created holder, before delegating to the default
     * holder creation, so rebinding does not stack listeners.
     */
    override fun initView(view: View, parent: ViewGroup): ItemViewHolder {
        view.findViewById<ViewPager>(ViewIds.pager).addOnPageChangeListener(object : ViewPager.PageChangeListener {
            override fun onPageSelected(position: Int) {
                // Only selection is tracked; scroll callbacks are ignored.
                currentPosition = position
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, offset: Float, pixelOffset: Int) {
            }
        })

        return super.initView(view, parent)
    }

    /**
     * Each add pairs a selector on the presenter's model with a block that runs with the selected
     * value as this; all subscriptions go into the holder's disposables.
     */
    override fun bind(viewHolder: ItemViewHolder, viewModel: ItemProfileAvatarPresenter, position: Int) {
        val itemView = viewHolder.itemView
        viewModel.toBind(viewHolder.disposables) {
            add({ images }, {

                // The adapter starts empty so the list check in setData sees a change and inflates
                // pages. model is lateinit and read in instantiateItem, so it has to be assigned
                // before the pager lays out its pages.
                itemView.findViewById<ViewPager>(ViewIds.pager).adapter = ProfileAvatarPagerAdapter(listOf(), !viewModel.currentModel().baby, itemView.context)
                (itemView.findViewById<ViewPager>(ViewIds.pager).adapter as? ProfileAvatarPagerAdapter)?.setData(this)
                (itemView.findViewById<ViewPager>(ViewIds.pager).adapter as? ProfileAvatarPagerAdapter)?.model = viewModel.currentModel()

                // The indicator is re-attached after the adapter swap so its dots follow the new
                // page count.
                itemView.findViewById<InkPageIndicator>(ViewIds.indicator).setViewPager(itemView.findViewById<ViewPager>(ViewIds.pager))

                (itemView.findViewById<ViewPager>(ViewIds.pager)).post {
                    // Posted so it runs after the pager has taken the new adapter. Example:
                    // currentPosition 4 with a new list of 3 clamps to 2; an empty list gives -1,
                    // and no page is set.
                    if (currentPosition >= (itemView.findViewById<ViewPager>(ViewIds.pager).adapter?.count
                            ?: 0)) {
                        currentPosition = (itemView.findViewById<ViewPager>(ViewIds.pager).adapter?.count
                                ?: 0) - 1
                    }
                    if (currentPosition >= 0) {
                        itemView.findViewById<ViewPager>(ViewIds.pager).setCurrentItem(currentPosition, false)
                    }
                }

            })
            add({ userId }, {
                // Shown only on another user's profile and only when hideFollow is false; with no
                // signed-in user the null id never equals userId, so the button shows unless
                // hidden.
                itemView.findViewById<Button>(ViewIds.follow).visibility = if (this != UserService.user?.user_id && !hideFollow) View.VISIBLE else View.GONE
            })
            add({ premium }, {
                // INVISIBLE rather than GONE keeps the badge's space in the layout.
                itemView.findViewById<ImageView>(ViewIds.premium).visibility = (if (!this) View.INVISIBLE else View.VISIBLE)
            })
            add({ isFollow }, {
                // The follow state switches the button between its pressed and default drawables.
                itemView.findViewById<Button>(ViewIds.follow).background = ResourceUtils.getDrawable(if (this) R.mipmap.btn_profile_follow_pressed else R.mipmap.btn_profile_follow_default)
            })
        }

        viewModel.toEventBind(viewHolder.disposables) {
            // Each click on the follow button is sent to the presenter as ToggleFollowEvent.
            add({ clicks() },
                    itemView.findViewById<Button>(ViewIds.follow) to { ToggleFollowEvent })
        }
    }

    /**
     * Inner class, so it reads the outer verifyType. Pages are inflated ahead of time in setData
     * and kept in views, in the same order as data.
     */
    inner class ProfileAvatarPagerAdapter(private var data: List<Pair<Int, String>>, notBaby: Boolean, val context: Context) : BasePagerAdapter() {
        /**
         * Profile being shown; read for ownership, canView and video on every page and in tap
         * handlers.
         */
        lateinit var model: ItemProfileAvatarModel
        /**
         * One inflated view per item, reused every time its page is instantiated.
         */
        private val views = mutableListOf<View>()

        override fun getCount() = data.size

        override fun destroyItem(container: ViewGroup, position: Int, image: Any) {
            // Removes the page from the container but keeps it in views, so the same instance is
            // added back when the page returns.
            container.removeView(image as View)
        }

        /**
         * Each page's key is its view itself, matching what instantiateItem returns.
         */
        override fun isViewFromObject(view: View, image: Any) = view == image

        /**
         * Works out three access flags from the signed-in user and model, then fills the page by
         * its kind.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view = views[position]
            val type = data[position].first
            val image = data[position].second
            // With no signed-in user, isDaddy defaults to true.
            val isDaddy = UserService.user?.isDaddy() ?: true
            val userId = UserService.user?.user_id
            // closed is true when the viewer is not daddy or is the profile's owner.
            val closed = !isDaddy || userId == model.userId
            //判断是否secret
            val secret = if (!closed) {
                if (!model.canView) {
                    !UserService.isVip || UserService.stateInfo?.secret_remaining_views == "0"
                } else {
                    false
                }
            } else {
                true
            }
            // Exactly one of secret, justViewNotUpgrade and sugary is true. Example: an open
            // profile, canView false, VIP viewer with "3" remaining gives sugary.
            val justViewNotUpgrade = !closed && model.canView
            val sugary = !secret && !justViewNotUpgrade

            when (type) {
                0 -> {
                    // For kind 0 the inflated root is itself the ImageView.
                    val imgView = view as ImageView
                    GlideBuilder(imgView, image).apply { setErrorRes(R.mipmap.imgdefault_profilepic) }.into()
                }
                1 -> {
                    view.findViewById<LinearLayout>(ViewIds.freeViewingLayout).apply {
                        // 16 dp plus the status bar height keeps the overlay below the status bar.
                        setMargins(ResourceUtils.dpToPx(16).toInt() + getStatusBarHeight())
                        visibility = View.VISIBLE
                    }
                    view.findViewById<LinearLayout>(ViewIds.item_profile_image_secret_view_layout).apply {
                        setMargins(getStatusBarHeight())
                    }
                    // Only the sugary case shows the remaining count; the others hide it and show
                    // the private-content text.
                    if (sugary) {
                        view.findViewById<TextView>(ViewIds.freeViewingCount).visibility = View.VISIBLE
                        view.findViewById<TextView>(ViewIds.freeViewingCount).text = UserService.stateInfo?.secret_remaining_views
                                ?: ""
                        view.findViewById<TextView>(ViewIds.freeViewingText).setText(R.string.person_left_for_free_viewing)
                    } else {
                        view.findViewById<TextView>(ViewIds.freeViewingCount).visibility = View.INVISIBLE
                        view.findViewById<TextView>(ViewIds.freeViewingCount).text = "0"
                        view.findViewById<TextView>(ViewIds.freeViewingText).setText(R.string.private_videos_and_pics)
                    }
                    view.findViewById<ImageView>(ViewIds.freeViewingUnlock).visibility = View.GONE
                    view.findViewById<LinearLayout>(ViewIds.item_profile_image_secret_view_layout).visibility = View.VISIBLE
                    // The secret picture is loaded blurred behind the overlay.
                    GlideBuilder(view.findViewById<ImageView>(ViewIds.profile_secret_image), image).apply { setErrorRes(R.mipmap.imgdefault_profilepic) }
                            .apply { enableBlur() }
                            .into()
                    view.findViewById<View>(R.id.item_profile_image_secret_view).setOnClickListener {
                        // Without canView, on another user's profile, the tap starts requestSecret
                        // with no video; otherwise it only posts ViewSecretChanged.
                        if (!model.canView && UserService.user?.user_id != model.userId) {
                            requestSecret(view.context, model.userId, "")
                        } else {
                            RxBusUtils.post(ViewSecretChanged(model.userId))
                        }
                    }
                }
                // Kind 2 shares the secret layout but hides its overlay and loads the picture
                // without blur; the unlock icon replaces the count when justViewNotUpgrade.
                2 -> {
                    view.findViewById<LinearLayout>(ViewIds.freeViewingLayout).apply {
                        setMargins(ResourceUtils.dpToPx(16).toInt() + getStatusBarHeight())
                    }
                    view.findViewById<ImageView>(ViewIds.freeViewingUnlock).apply {
                        setMargins(ResourceUtils.dpToPx(16).toInt() + getStatusBarHeight())
                    }
                    if (justViewNotUpgrade) {
                        view.findViewById<LinearLayout>(ViewIds.freeViewingLayout).visibility = View.GONE
                        view.findViewById<ImageView>(ViewIds.freeViewingUnlock).visibility = View.VISIBLE
                    } else {
                        view.findViewById<LinearLayout>(ViewIds.freeViewingLayout).visibility = View.VISIBLE
                        view.findViewById<ImageView>(ViewIds.freeViewingUnlock).visibility = View.GONE
                        view.findViewById<TextView>(ViewIds.freeViewingCount).visibility = View.INVISIBLE
                        view.findViewById<TextView>(ViewIds.freeViewingCount).text = "0"
                        view.findViewById<TextView>(ViewIds.freeViewingText).setText(R.string.private_videos_and_pics)
                    }
                    view.findViewById<LinearLayout>(ViewIds.item_profile_image_secret_view_layout).visibility = View.GONE
                    GlideBuilder(view.findViewById<ImageView>(ViewIds.profile_secret_image), image).apply { setErrorRes(R.mipmap.imgdefault_profilepic) }
                            .into()
                }
                3 -> {
                    view.findViewById<LinearLayout>(ViewIds.freeVideoLayout).apply {
                        setMargins(ResourceUtils.dpToPx(16).toInt() + getStatusBarHeight())
                    }
                    GlideBuilder(view.findViewById<ImageView>(ViewIds.video_frame_image), image).apply { setErrorRes(R.mipmap.imgdefault_profilepic) }
                            .into()
                    // The three branches match the three exclusive flags; with justViewNotUpgrade
                    // the whole count layout turns INVISIBLE.
                    if (sugary) {
                        view.findViewById<LinearLayout>(ViewIds.freeVideoLayout).visibility = View.VISIBLE
                        view.findViewById<TextView>(ViewIds.freeVideoCount).visibility = View.VISIBLE
                        view.findViewById<TextView>(ViewIds.freeVideoCount).text = UserService.stateInfo?.secret_remaining_views
                                ?: ""
                        view.findViewById<TextView>(ViewIds.freeVideoText).setText(R.string.person_left_for_free_viewing)
                    } else if (secret) {
                        view.findViewById<LinearLayout>(ViewIds.freeVideoLayout).visibility = View.VISIBLE
                        view.findViewById<TextView>(ViewIds.freeVideoCount).visibility = View.INVISIBLE
                        view.findViewById<TextView>(ViewIds.freeVideoCount).text = "0"
                        view.findViewById<TextView>(ViewIds.freeVideoText).setText(R.string.private_videos_and_pics)
                    } else if (justViewNotUpgrade) {
                        view.findViewById<LinearLayout>(ViewIds.freeVideoLayout).visibility = View.INVISIBLE
                    }
                    view.findViewById<ImageView>(ViewIds.videoPlay).setOnClickListener {
                        // Plays at once when justViewNotUpgrade, canView or own profile; otherwise
                        // it sends model.video through requestSecret so the video can play once
                        // access is granted.
                        if (!justViewNotUpgrade && !model.canView && UserService.user?.user_id != model.userId) {
                            requestSecret(view.context, model.userId, model.video, PayRoute.ProfilePrivateView, PayRoute.ProfilePrivateViewCoin)
                        } else {
                            VideoPlayActivity.start(context, model.video, "")
                        }
                    }
                }
                4 -> {
                    view.findViewById<LinearLayout>(ViewIds.inviteLayout).apply {
                        setMargins(getStatusBarHeight())
                    }
                    view.findViewById<LinearLayout>(ViewIds.verifyLayout).apply {
                        setMargins(ResourceUtils.dpToPx(16).toInt() + getStatusBarHeight())
                    }
                    when (verifyType) {
                        VerifyType.INCOME -> {
                            view.findViewById<ImageView>(ViewIds.verifyIcon).setImageResource(R.mipmap.ic_profile_income_verify)
                            view.findViewById<TextView>(ViewIds.inviteText).setText(R.string.invite_income_none_info)
                            view.findViewById<TextView>(ViewIds.verifyTitle).setText(R.string.income_verification)
                            val incomeImages = listOf(
                                    R.mipmap.ic_profile_income_verify_50k,
                                    R.mipmap.ic_profile_income_verify_100k,
                                    R.mipmap.ic_profile_income_verify_200k,
                                    R.mipmap.ic_profile_income_verify_350k,
                                    R.mipmap.ic_profile_income_verify_500k,
                                    R.mipmap.ic_profile_income_verify_1m
                            )
                            // The item string is looked up in Translator.income, and that index
                            // picks one of the six badge drawables. An index of -1 or past the
                            // list leaves the avatar as inflated.
                            when (Translator.income.indexOf(image)) {
                                in incomeImages.indices -> {
                                    view.findViewById<ImageView>(ViewIds.avatar).setImageResource(incomeImages[Translator.income.indexOf(image)])
                                }
                            }
                        }
                        VerifyType.BEAUTY -> {
                            view.findViewById<ImageView>(ViewIds.verifyIcon).setImageResource(R.mipmap.ic_profile_beauty_verify)
                            view.findViewById<TextView>(ViewIds.inviteText).setText(R.string.invite_sugar_babies_upload_a_picture_like_the_sample_photo_to_get_beauty_verification)
                            view.findViewById<TextView>(ViewIds.verifyTitle).setText(R.string.beauty_verification)

                            val imgView = view.findViewById<ImageView>(ViewIds.avatar)
                            GlideBuilder(imgView, image).apply { setErrorRes(R.mipmap.imgdefault_profilepic) }.into()
                        }

                        // NONE reuses the beauty texts but loads no avatar; any other type leaves
                        // the page as inflated.
                        VerifyType.NONE -> {
                            view.findViewById<ImageView>(ViewIds.verifyIcon).setImageResource(R.mipmap.ic_profile_beauty_verify)
                            view.findViewById<TextView>(ViewIds.inviteText).setText(R.string.invite_sugar_babies_upload_a_picture_like_the_sample_photo_to_get_beauty_verification)
                            view.findViewById<TextView>(ViewIds.verifyTitle).setText(R.string.beauty_verification)
                        }
                        else -> {
                        }
                    }

                    // Kind 4 shows only the verification block; kind 5 below shows both blocks,
                    // with a blurred avatar and an invite action.
                    view.findViewById<LinearLayout>(ViewIds.inviteLayout).visibility = View.GONE
                    view.findViewById<LinearLayout>(ViewIds.verifyLayout).visibility = View.VISIBLE
                }
                5 -> {
                    view.findViewById<LinearLayout>(ViewIds.inviteLayout).apply {
                        setMargins(getStatusBarHeight())
                    }
                    view.findViewById<LinearLayout>(ViewIds.verifyLayout).apply {
                        setMargins(ResourceUtils.dpToPx(16).toInt() + getStatusBarHeight())
                    }
                    view.findViewById<ImageView>(ViewIds.verifyIcon).setImageResource(R.mipmap.ic_profile_beauty_verify)
                    view.findViewById<TextView>(ViewIds.inviteText).setText(R.string.invite_sugar_babies_upload_a_picture_like_the_sample_photo_to_get_beauty_verification)
                    view.findViewById<TextView>(ViewIds.verifyTitle).setText(R.string.beauty_verification)

                    view.findViewById<LinearLayout>(ViewIds.inviteLayout).visibility = View.VISIBLE
                    view.findViewById<LinearLayout>(ViewIds.verifyLayout).visibility = View.VISIBLE
                    GlideBuilder(view.findViewById<ImageView>(ViewIds.avatar), image).apply { setErrorRes(R.mipmap.imgdefault_profilepic) }
                            .apply { enableBlur() }
                            .into()
                    // Tapping the invite action posts InviteVerifyEvent on the bus.
                    view.findViewById<TextView>(ViewIds.inviteAction).setOnClickListener { RxBusUtils.post(InviteVerifyEvent) }
                }
            }

            // The view is attached here and returned as the page key that isViewFromObject checks.
            container.addView(view)
            return view
        }

        /**
         * Does nothing when the new list equals the current one. Otherwise it rebuilds views,
         * which stay in step with data only when every kind is 0 to 5, since other kinds add no
         * layout.
         */
        fun setData(value: List<Pair<Int, String>>) {
            if (data != value) {
                data = value
                views.clear()
                val layoutIds = mutableListOf<Int>()
                value.forEach {
                    when (it.first) {
                        0 -> {
                            layoutIds.add(R.layout.item_profile_image_normal)
                        }
                        // Kinds 1 and 2 share the secret layout, and 4 and 5 share the verify
                        // layout; instantiateItem tells them apart by toggling visibility.
                        1, 2 -> {
                            layoutIds.add(R.layout.item_profile_image_secret)
                        }
                        3 -> {
                            layoutIds.add(R.layout.item_profile_image_video)
                        }
                        4, 5 -> {
                            layoutIds.add(R.layout.item_profile_verify)
                        }
                    }
                }
                layoutIds.forEach {
                    // Inflated with no parent; the view is attached only when its page is
                    // instantiated.
                    val view = View.inflate(context, it, null)
                    views.add(view)
                }
                notifyDataSetChanged()
                // A second refresh is posted one second later on the calling thread's looper,
                // after the immediate one.
                Handler().postDelayed({ notifyDataSetChanged() }, 1000)
            }
        }
    }

    companion object {
        /**
         * Type-D users: a VIP with views left sends ViewSecretInfoRequest with false; a VIP with
         * none gets showSugar50Dialog; others get a dialog to send sugars (request with true) or
         * upgrade. Other users: a VIP or the owner posts ViewSecretChanged and plays any video;
         * anyone else gets an upgrade prompt.
         */
        fun requestSecret(context: Context, userId: String, video: String, route: PayRoute = PayRoute.ProfilePrivateView, coinRoute: PayRoute = PayRoute.ProfilePrivateViewCoin) {
            if (UserService.isTypeD()) {
                if (UserService.isVip) {
                    // A missing or unparsable count, for example "abc", counts as 0 and leads to
                    // the sugar dialog.
                    val viewCount = UserService.stateInfo?.secret_remaining_views?.toIntOrNull() ?: 0
                    if (viewCount <= 0) {
                        context.showSugar50Dialog(userId, video, coinRoute)
                    } else {
                        // The subscription is held in UserService.disposables rather than any
                        // view's, so it is not cleared with the page.
                        ViewSecretInfoRequest(context, userId, video, false, coinRoute).request()
                                .subscribe()
                                .addTo(UserService.disposables)
                    }
                } else {
                    // PayNavigator.navigate runs before the dialog shows; the send button then
                    // calls checkRoute before its request.
                    PayNavigator.navigate(route)
                    MaterialDialog(context).show {
                        title(R.string.view_private_video_and_pics)
                        message(R.string.send_sugars_to_view_secret)

                        negativeButton(R.string.send_50_sugars) {
                            PayNavigator.checkRoute()
                            ViewSecretInfoRequest(context, userId, video, true, coinRoute).request()
                                    .subscribe()
                                    .addTo(UserService.disposables)
                        }

                        // The VIP screen opens only when the context is an Activity; otherwise the
                        // button does nothing beyond closing the dialog.
                        positiveButton(R.string.upgrade) {
                            (context as? Activity)?.startVipActivity(4)
                        }
                    }
                }
            } else {
                // Own profile counts like VIP here: access is granted locally by posting the
                // event, with no request.
                if (UserService.isVip || UserService.user?.user_id == userId) {
                    RxBusUtils.post(ViewSecretChanged(userId))
                    // An empty video, as sent from secret-photo taps, posts only the event.
                    if (video.isNotEmpty()) {
                        // The player opens 1200 ms after the event is posted.
                        Handler().postDelayed({
                            VideoPlayActivity.start(context, video, "")
                        }, 1200)
                    }
                } else {
                    // Non-VIP viewers of another profile get the route call followed by an
                    // upgrade-only dialog.
                    PayNavigator.navigate(route)
                    MaterialDialog(context).show {
                        title(R.string.upgrade)
                        message(R.string.view_private_video_and_pics)
                        positiveButton(R.string.upgrade) {
                            (context as? Activity)?.startVipActivity(4)
                        }
                    }
                }
            }
        }
    }

}
