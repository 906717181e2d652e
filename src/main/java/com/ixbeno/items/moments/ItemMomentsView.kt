/*
 * Binds one moment entry in a recycler list to its layout: author info, badges, text, a grid of up
 * to four pictures, up to three comment previews, and the like, comment and more actions. bind
 * first registers selector-and-setter pairs on the view model through toBind, so each view follows
 * one field of the model. It then attaches click listeners that read currentModel() when tapped,
 * not when bound. Comment rows are filled by setCommentLayout through the shared bindComment
 * helper. Clicks go to the companion helpers, to MomentsHelper, or to an event posted on
 * RxBusUtils; the image, comment and like paths also need a PayRoute from the route methods.
 */
package com.ixbeno.items.moments

import java.util.concurrent.TimeUnit
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import com.adgvcxz.addTo
import com.adgvcxz.ViewModelBuilder
import com.adgvcxz.recyclerviewmodel.ItemViewHolder
import com.adgvcxz.recyclerviewmodel.IDefaultView
import com.torririx.base.util.ShowFailedToast
import com.torririx.base.util.ex.ResourceUtils
import com.torririx.base.util.ex.RxBusUtils
import com.torririx.base.util.ex.add
import com.torririx.base.util.ex.toBind
import com.sudy.dating.R
import com.ixbeno.UserService
import com.ixbeno.ViewIds
import com.ixbeno.items.profile.ItemProfileAvatarView
import com.ixbeno.ui.common.UserProfileActivity
import com.ixbeno.ui.common.VideoPlayActivity
import com.ixbeno.utils.MomentsHelper
import com.ixbeno.utils.extensions.GlideBuilder
import com.ixbeno.utils.extensions.isExcludedId
import com.ixbeno.utils.extensions.showImageGallery
import com.ixbeno.utils.extensions.formatMomentTime
import com.ixbeno.utils.pay.PayRoute
import com.ixbeno.widgets.SquareImageView
import com.jakewharton.rxbinding3.view.clicks
import com.ixbeno.utils.ClickMomentComment
import com.ixbeno.utils.extensions.formatDistance

/**
 * Generic over the model T and its view model M so subclasses can reuse the whole binding and
 * replace the open hooks. The activity is kept because the comment helpers take an Activity, while
 * other handlers use the view's Context.
 */
open class ItemMomentsView<T : ItemMomentsModel, M : ItemMomentsBaseViewModel<T>>(
    private val activity: Activity
) : IDefaultView<M> {

    override val layoutId: Int get() = R.layout.item_social_moments

    /**
     * Runs once per bind of a holder. Every binding and the like-click subscription are attached
     * to viewHolder.disposables, so they end with the holder's disposables. The plain click
     * listeners are replaced on each bind instead.
     */
    override fun bind(viewHolder: ItemViewHolder, viewModel: M, position: Int) {

        val view = viewHolder.itemView
        // Each add pairs a selector that reads from the model with a block that gets the selected
        // value as this and writes it into the views.
        viewModel.toBind(viewHolder.disposables) {
            add({ baseInfo }, { view.findViewById<TextView>(ViewIds.info).text = this })
            add({ avatar }, {
                // Avatar loads as a 56dp circle crop, with the default round photo shown until the
                // load finishes.
                GlideBuilder(view.findViewById<ImageView>(ViewIds.avatar), this).apply {
                    placeholder(R.mipmap.ic_default_photo_circle)
                    size(ResourceUtils.dpToPx(56).toInt())
                    circleCrop()
                    into()
                }
            })
            add({ username }, { view.findViewById<TextView>(ViewIds.username).text = this })
            add({ content }, { view.findViewById<TextView>(ViewIds.content).text = this })
            add({ time }, {
                val timeText = view.findViewById<TextView>(ViewIds.time)
                // An empty time hides the label. Otherwise formatMomentTime turns the raw value
                // into the shown text.
                if (isEmpty()) {
                    timeText.isVisible = false
                } else {
                    timeText.isVisible = true
                    timeText.text = formatMomentTime()
                }
            })
            add({ location }, {
                val locationText = view.findViewById<TextView>(ViewIds.location)
                // An empty location leaves the view GONE, not INVISIBLE, so the row closes up
                // around it.
                locationText.isVisible = isNotEmpty()
                locationText.text = this
            })
            add({ distance }, {
                val distanceText = view.findViewById<TextView>(ViewIds.distance)
                // "999999999" hides the distance
                if (this == "999999999" || isEmpty()) {
                    distanceText.isVisible = false
                } else {
                    distanceText.isVisible = true
                    distanceText.text = this.distance
                }
            })
            add({ commentCount }, {
                val commentAll = view.findViewById<TextView>(ViewIds.commentAll)
                // Three comment rows can be shown, so the "view all" link appears only from four
                // comments on. For example, a count of 4 shows the link formatted with 4, while 3
                // hides it. The comment counter always shows the raw number.
                commentAll.isVisible = this > 3
                commentAll.text = String.format(ResourceUtils.getString(R.string.view_all), this)
                view.findViewById<TextView>(ViewIds.commentNumber).text = toString()
            })
            add({ likeCount }, { view.findViewById<TextView>(ViewIds.likeNumber).text = toString() })
            add({
                // The distance icon follows the same hide rule as the distance text. When a
                // distance is shown it is VISIBLE only if the location is empty, and INVISIBLE
                // otherwise, so it keeps its space. For example, distance "2" with location ""
                // gives VISIBLE; the same distance with a non-empty location gives INVISIBLE.
                if (distance == "999999999" || distance.isEmpty()) {
                    View.GONE
                } else if (location.isEmpty()) {
                    View.VISIBLE
                } else {
                    View.INVISIBLE
                }
            }, { view.findViewById<View>(ViewIds.distanceImage).visibility = this })

            // The medal collapses when absent, while the vip view below only turns INVISIBLE, so
            // its space in the row is kept.
            add({ vip }, { view.findViewById<View>(ViewIds.vipMedal).isVisible = this })
            add({ rightVip }, { view.findViewById<View>(ViewIds.vip).isInvisible = !this })
            add({ verify }, {
                val verifyImage = view.findViewById<ImageView>(ViewIds.verify)
                verifyImage.isVisible = this
                verifyImage.setImageResource(R.mipmap.ic_beauty_list)
            })
            // Registered through the open hook on the same builder, so a subclass can change or
            // drop the dot binding.
            initDot(this, view)
            // Hides the whole comment block when there are no comments. The single rows are still
            // sized by setCommentLayout.
            add({ comments.isNotEmpty() }, { view.findViewById<LinearLayout>(ViewIds.commentLayout).isVisible = this })
            // The selector merges two flags into one boolean, so the block reads currentModel()
            // again to choose the badge. When a moment is both an ad and top, the promote style
            // wins.
            add({ isAd || isTop }, {
                val recommend = view.findViewById<TextView>(ViewIds.recommend)
                if (this) {
                    recommend.visibility = View.VISIBLE
                    if (viewModel.currentModel().isAd) {
                        recommend.setText(R.string.promote)
                        recommend.setBackgroundResource(R.drawable.bg_moments_promote)
                        recommend.setTextColor(ResourceUtils.getColor(R.color.promote_color))
                    } else {
                        recommend.setText(R.string.recommend)
                        recommend.setBackgroundResource(R.drawable.bg_moments_recommend)
                        recommend.setTextColor(ResourceUtils.getColor(R.color.recommend_color))
                    }
                } else {
                    recommend.visibility = View.INVISIBLE
                }
            })
            // Ads hide location, distance and every action area. The non-ad branch restores the
            // four layouts but not the location view, whose visibility is set only by the location
            // binding.
            add({ isAd }, {
                if (this) {
                    view.findViewById<View>(ViewIds.location).visibility = View.GONE
                    view.findViewById<View>(ViewIds.distanceLayout).visibility = View.GONE
                    view.findViewById<View>(ViewIds.likeLayout).visibility = View.INVISIBLE
                    view.findViewById<View>(ViewIds.commentNumberLayout).visibility = View.INVISIBLE
                    view.findViewById<View>(ViewIds.moreLayout).visibility = View.INVISIBLE
                } else {
                    view.findViewById<View>(ViewIds.distanceLayout).visibility = View.VISIBLE
                    view.findViewById<View>(ViewIds.likeLayout).visibility = View.VISIBLE
                    view.findViewById<View>(ViewIds.commentNumberLayout).visibility = View.VISIBLE
                    view.findViewById<View>(ViewIds.moreLayout).visibility = View.VISIBLE
                }
            })
            // The like state drives both the icon's selected state and the counter's colour.
            add({ isLike }, {
                view.findViewById<View>(ViewIds.likeImage).isSelected = this
                view.findViewById<TextView>(ViewIds.likeNumber).setTextColor(
                    if (this) ResourceUtils.getColor(R.color.c108) else ResourceUtils.getColor(R.color.c5)
                )
            })
            add({ isVideo }, { view.findViewById<View>(ViewIds.play).isVisible = this })
            // If no user is signed in, the comparison is false, so the report icon is shown. Only
            // the author of the moment sees the delete icon.
            add({ UserService.user?.user_id == userId }, {
                view.findViewById<ImageView>(ViewIds.more)
                    .setImageResource(if (this) R.mipmap.ic_moment_delete else R.mipmap.ic_moment_report)
            })
            // Picks the layout by image count: one image uses the 180dp single view, and two to
            // four fill a 120dp grid. The first grid row holds cells 0 and 1, and the second row
            // holds cells 2 and 3. Counts outside zero to four match no branch and change nothing.
            add({ images }, {
                val singleImageLayout = view.findViewById<View>(ViewIds.singleImageLayout)
                val multiImageLayout0 = view.findViewById<View>(ViewIds.multiImageLayout0)
                val multiImageLayout1 = view.findViewById<View>(ViewIds.multiImageLayout1)
                val multiImage3 = view.findViewById<SquareImageView>(ViewIds.multiImage3)
                when (this.size) {
                    0 -> {
                        singleImageLayout.visibility = View.GONE
                        multiImageLayout0.visibility = View.GONE
                        multiImageLayout1.visibility = View.GONE
                    }
                    1 -> {
                        singleImageLayout.visibility = View.VISIBLE
                        multiImageLayout0.visibility = View.GONE
                        multiImageLayout1.visibility = View.GONE
                        GlideBuilder(view.findViewById<SquareImageView>(ViewIds.singleImage), first()).apply {
                            size(ResourceUtils.dpToPx(180).toInt())
                            into()
                        }
                    }
                    2 -> {
                        singleImageLayout.visibility = View.GONE
                        multiImageLayout0.visibility = View.VISIBLE
                        multiImageLayout1.visibility = View.GONE
                        GlideBuilder(view.findViewById<SquareImageView>(ViewIds.multiImage0), this[0]).apply {
                            size(ResourceUtils.dpToPx(120).toInt())
                            into()
                        }
                        GlideBuilder(view.findViewById<SquareImageView>(ViewIds.multiImage1), this[1]).apply {
                            size(ResourceUtils.dpToPx(120).toInt())
                            into()
                        }
                    }
                    3 -> {
                        singleImageLayout.visibility = View.GONE
                        multiImageLayout0.visibility = View.VISIBLE
                        multiImageLayout1.visibility = View.VISIBLE
                        // With three images the fourth cell is INVISIBLE, not GONE, so the third
                        // image keeps its place in the second row.
                        multiImage3.visibility = View.INVISIBLE
                        GlideBuilder(view.findViewById<SquareImageView>(ViewIds.multiImage0), this[0]).apply {
                            size(ResourceUtils.dpToPx(120).toInt())
                            into()
                        }
                        GlideBuilder(view.findViewById<SquareImageView>(ViewIds.multiImage1), this[1]).apply {
                            size(ResourceUtils.dpToPx(120).toInt())
                            into()
                        }
                        GlideBuilder(view.findViewById<SquareImageView>(ViewIds.multiImage2), this[2]).apply {
                            size(ResourceUtils.dpToPx(120).toInt())
                            into()
                        }
                    }
                    4 -> {
                        singleImageLayout.visibility = View.GONE
                        multiImageLayout0.visibility = View.VISIBLE
                        multiImageLayout1.visibility = View.VISIBLE
                        // Restores the fourth cell, since a recycled holder may have had it set
                        // INVISIBLE by the three-image case.
                        multiImage3.visibility = View.VISIBLE
                        GlideBuilder(view.findViewById<SquareImageView>(ViewIds.multiImage0), this[0]).apply {
                            size(ResourceUtils.dpToPx(120).toInt())
                            into()
                        }
                        GlideBuilder(view.findViewById<SquareImageView>(ViewIds.multiImage1), this[1]).apply {
                            size(ResourceUtils.dpToPx(120).toInt())
                            into()
                        }
                        GlideBuilder(view.findViewById<SquareImageView>(ViewIds.multiImage2), this[2]).apply {
                            size(ResourceUtils.dpToPx(120).toInt())
                            into()
                        }
                        GlideBuilder(multiImage3, this[3]).apply {
                            size(ResourceUtils.dpToPx(120).toInt())
                            into()
                        }
                    }
                }
            })
            // Rebinds the three comment rows whenever the comment list changes.
            add({ comments }, { setCommentLayout(view, this, viewModel) })
            add({ hashTag }, {
                val hashTagText = view.findViewById<TextView>(ViewIds.hashTag)
                // Visibility checks the text with one leading "#" removed, but the label shows the
                // full value. So "#" alone is hidden, and "#trip" is shown as "#trip".
                hashTagText.isVisible = removePrefix("#").isNotEmpty()
                hashTagText.text = this
            })
            // INVISIBLE rather than GONE keeps the space of the tips view when it is not shown.
            add({ isRecommend }, { view.findViewById<View>(ViewIds.recommendTips).isInvisible = !this })
        }

        // Listeners call currentModel() inside the click, so they act on the model at tap time.
        // The position is the one captured at bind.
        viewHolder.itemView.findViewById<ImageView>(ViewIds.avatar).setOnClickListener {
            clickAvatar2(it.context, viewModel.currentModel())
        }
        viewHolder.itemView.findViewById<SquareImageView>(ViewIds.singleImage).setOnClickListener {
            // The index passed to clickImage is the tapped cell's place in the image list. The
            // single view and the first grid cell both map to 0.
            clickImage(view, viewModel.currentModel(), 0, videoRoute2(), videoCoinRoute2())
        }
        viewHolder.itemView.findViewById<SquareImageView>(ViewIds.multiImage0).setOnClickListener {
            clickImage(view, viewModel.currentModel(), 0, videoRoute2(), videoCoinRoute2())
        }
        viewHolder.itemView.findViewById<SquareImageView>(ViewIds.multiImage1).setOnClickListener {
            clickImage(view, viewModel.currentModel(), 1, videoRoute2(), videoCoinRoute2())
        }
        viewHolder.itemView.findViewById<SquareImageView>(ViewIds.multiImage2).setOnClickListener {
            clickImage(view, viewModel.currentModel(), 2, videoRoute2(), videoCoinRoute2())
        }
        viewHolder.itemView.findViewById<SquareImageView>(ViewIds.multiImage3).setOnClickListener {
            clickImage(view, viewModel.currentModel(), 3, videoRoute2(), videoCoinRoute2())
        }
        viewHolder.itemView.findViewById<ImageView>(ViewIds.commentAvatar0).setOnClickListener {
            // Indexing is reached only when the row is visible, and setCommentLayout hides every
            // row that has no matching comment.
            clickCommentAvatar(view.context, viewModel.currentModel().comments[0])
        }
        viewHolder.itemView.findViewById<ImageView>(ViewIds.commentAvatar1).setOnClickListener {
            clickCommentAvatar(view.context, viewModel.currentModel().comments[1])
        }
        viewHolder.itemView.findViewById<ImageView>(ViewIds.commentAvatar2).setOnClickListener {
            clickCommentAvatar(view.context, viewModel.currentModel().comments[2])
        }
        viewHolder.itemView.findViewById<LinearLayout>(ViewIds.commentNumberLayout).setOnClickListener {
            // guardComment runs the block only when it lets the comment go ahead. The block then
            // posts the model, the position and the like/comment layout for a listener elsewhere
            // to open input.
            MomentsHelper.guardComment(getActivity(), viewModel.currentModel().userId, "", commentRoute2(), true) {
                RxBusUtils.post(
                    ClickItemMomentsModelComment(
                        viewModel.currentModel(),
                        position,
                        view.findViewById(ViewIds.likeCommentLayout)
                    )
                )
            }
        }
        viewHolder.itemView.findViewById<LinearLayout>(ViewIds.commentLayout0).setOnClickListener {
            // Indexing into comments depends on the row being visible. setCommentLayout hides
            // every row that has no matching comment.
            MomentsHelper.clickItemComment(getActivity(), viewModel.currentModel(), viewModel.currentModel().comments[0], position, view.findViewById(ViewIds.commentLayout), commentRoute2())
        }
        viewHolder.itemView.findViewById<LinearLayout>(ViewIds.commentLayout1).setOnClickListener {
            MomentsHelper.clickItemComment(getActivity(), viewModel.currentModel(), viewModel.currentModel().comments[1], position, view.findViewById(ViewIds.commentLayout), commentRoute2())
        }
        viewHolder.itemView.findViewById<LinearLayout>(ViewIds.commentLayout2).setOnClickListener {
            MomentsHelper.clickItemComment(getActivity(), viewModel.currentModel(), viewModel.currentModel().comments[2], position, view.findViewById(ViewIds.commentLayout), commentRoute2())
        }
        // throttleFirst lets the first tap in each one-second window through and drops the others,
        // so quick repeat taps send one like request.
        view.findViewById<LinearLayout>(ViewIds.likeLayout).clicks().throttleFirst(1, TimeUnit.SECONDS).subscribe {
            MomentsHelper.like(view.context, viewModel.currentModel(), likeRoute2())
        }.addTo(viewHolder.disposables)
        viewHolder.itemView.findViewById<LinearLayout>(ViewIds.moreLayout).setOnClickListener {
            MomentsHelper.clickMore(view.context, viewModel.currentModel())
        }
    }

    fun getActivity(): Activity = activity

    /**
     * The four route methods throw unless a subclass overrides them. Any list that shows images,
     * comments or likes must supply a PayRoute for each one, or tapping those views throws.
     */
    open fun commentRoute2(): PayRoute {
        throw NullPointerException()
    }

    open fun videoRoute2(): PayRoute {
        throw NullPointerException()
    }

    open fun likeRoute2(): PayRoute {
        throw NullPointerException()
    }

    open fun videoCoinRoute2(): PayRoute {
        throw NullPointerException()
    }

    /**
     * Fills up to three fixed rows from the list. A row with a matching comment is bound, and
     * bindComment makes it VISIBLE. A row without one is set GONE. For example, two comments bind
     * rows 0 and 1 and hide row 2, and an empty list hides all three.
     */
    open fun setCommentLayout(view: View, it: List<ItemMomentsCommentModel>, viewModel: M) {
        if (it.isNotEmpty()) {
            val model1 = it.first()
            val user1 = viewModel.currentModel()
            // 使用 view 来查找子视图
            bindComment(
                user1,
                model1,
                view.findViewById<LinearLayout>(ViewIds.commentLayout0),
                view.findViewById<TextView>(ViewIds.commentName0),
                view.findViewById<ImageView>(ViewIds.commentAvatar0),
                view.findViewById<TextView>(ViewIds.commentContent0)
            )
        } else {
            // 使用 view 来隐藏父视图
            view.findViewById<LinearLayout>(ViewIds.commentLayout0).visibility = View.GONE
        }

        if (it.size > 1) {
            val model2 = it[1]
            val user1 = viewModel.currentModel()
            // 使用 view 来查找子视图
            bindComment(
                user1,
                model2,
                view.findViewById<LinearLayout>(ViewIds.commentLayout1),
                view.findViewById<TextView>(ViewIds.commentName1),
                view.findViewById<ImageView>(ViewIds.commentAvatar1),
                view.findViewById<TextView>(ViewIds.commentContent1)
            )
        } else {
            view.findViewById<LinearLayout>(ViewIds.commentLayout1).visibility = View.GONE
        }

        if (it.size > 2) {
            val model2 = it[2]
            val user1 = viewModel.currentModel()
            // 使用 view 来查找子视图
            bindComment(
                user1,
                model2,
                view.findViewById<LinearLayout>(ViewIds.commentLayout2),
                view.findViewById<TextView>(ViewIds.commentName2),
                view.findViewById<ImageView>(ViewIds.commentAvatar2),
                view.findViewById<TextView>(ViewIds.commentContent2)
            )
        } else {
            view.findViewById<LinearLayout>(ViewIds.commentLayout2).visibility = View.GONE
        }
    }

    /**
     * Open hook that adds the dot binding to the builder bind is already using. It must be called
     * inside toBind so the binding shares the holder's disposables.
     */
    open fun initDot(viewModelBuilder: ViewModelBuilder<T>, view: View) {
        viewModelBuilder.add({ showDot }, { view.findViewById<View>(ViewIds.dot).isVisible = this })
    }

    companion object {

        /**
         * Sets the row VISIBLE itself, so callers hide rows and this helper shows them.
         */
        @SuppressLint("SetTextI18n")
        fun <T : ItemMomentsModel> bindComment(
            model: T,
            comment: ItemMomentsCommentModel,
            layout: View,
            name: TextView,
            avatar: ImageView,
            content: TextView
        ) {
            // the comparison has no effect
            comment.userId == model.userId
            layout.visibility = View.VISIBLE
            name.text = comment.username
            GlideBuilder(avatar, comment.avatar).apply {
                placeholder(R.mipmap.ic_default_photo_circle)
                size(ResourceUtils.dpToPx(48).toInt())
                circleCrop()
                into()
            }
            val span = SpannableStringBuilder()
            // A reply is prefixed with a coloured "@name " only when both the target id and the
            // target name are set. The span runs from 0 to the name length plus one, covering the
            // "@" and the name but not the space. For example, toUserName "Ann" gives "@Ann " with
            // characters 0 to 3 coloured.
            if (comment.toUserId.isNotEmpty() && comment.toUserName.isNotEmpty()) {
                val builder = SpannableString("@${comment.toUserName}").apply {
                    setSpan(ForegroundColorSpan(ResourceUtils.getColor(R.color.c1)), 0, comment.toUserName.length + 1, 0)
                }
                span.append(builder).append(" ")
            }
            span.append(comment.content)

            content.text = span
        }

        /**
         * Does nothing when no user is signed in. The profile opens for your own id, an excluded
         * id, or when the type-D flag and isFollowed differ. For example, a type-D user on an
         * unfollowed author gets the profile, but on a followed author gets a toast. A toast is
         * posted instead of opening the profile, and its text depends on the viewer's type.
         */
        fun <T : ItemMomentsModel> clickAvatar2(
            context: Context,
            model: T,
        ) {
            val user = UserService.user ?: return
            if (user.user_id == model.userId || model.userId.isExcludedId() || (UserService.isTypeD() xor model.isFollowed)) {
                UserProfileActivity.starter.start(context, model.userId)
            } else {
                if (UserService.isTypeD()) {
                    RxBusUtils.post(ShowFailedToast(ResourceUtils.getString(R.string.daddy_cannot_see_me)))
                } else {
                    RxBusUtils.post(ShowFailedToast(ResourceUtils.getString(R.string.baby_cannot_see_me)))
                }
            }
        }

        /**
         * Opens the profile for your own comment, or when the commenter is neither the author nor
         * both pending and hot. Otherwise a toast is posted unless the comment is both pending and
         * hot; in that case nothing happens. For example, an author comment that is not pending
         * shows the toast.
         */
        fun clickCommentAvatar(
            context: Context,
            comment: ItemMomentsCommentModel,
        ) {
            val user = UserService.user ?: return
            if (user.user_id == comment.userId || !(comment.isAuthor || (comment.isPending && comment.isHot))) {
                UserProfileActivity.starter.start(context, comment.userId)
            } else if (!comment.isPending || !comment.isHot) {
                if (UserService.isTypeD()) {
                    RxBusUtils.post(ShowFailedToast(ResourceUtils.getString(R.string.daddy_cannot_see_me)))
                } else {
                    RxBusUtils.post(ShowFailedToast(ResourceUtils.getString(R.string.baby_cannot_see_me)))
                }
            }
        }

        fun <T : ItemMomentsModel> clickImage(
            view: View,
            viewModel: T,
            index: Int,
            route: PayRoute,
            coinRoute: PayRoute
        ) {
            // No action without a signed-in user. Ads open their link in a browser and return
            // before any image or video handling.
            if (UserService.user == null) return
            if (viewModel.isAd) {
                val intent = Intent()
                intent.action = Intent.ACTION_VIEW
                val uri = viewModel.adUrl
                val url = if (viewModel.adUrl.startsWith("http")) uri else "http://" + viewModel.adUrl
                intent.data = Uri.parse(url)
                view.context.startActivity(intent)
                return
            }
            if (viewModel.isVideo.not()) {
                // The gallery gets one source view per image so its transitions match what is
                // shown. A single picture uses the single view at index 0. Multiple pictures take
                // the first images.size grid cells, so three images pass cells 0 to 2.
                if (viewModel.images.size == 1) {
                    showImageGallery(view.context, viewModel.images, listOf(view.findViewById<SquareImageView>(ViewIds.singleImage)), 0)
                } else {
                    showImageGallery(
                        view.context, viewModel.images,
                        listOf(
                            view.findViewById<SquareImageView>(ViewIds.multiImage0),
                            view.findViewById<SquareImageView>(ViewIds.multiImage1),
                            view.findViewById<SquareImageView>(ViewIds.multiImage2),
                            view.findViewById<SquareImageView>(ViewIds.multiImage3)
                        ).subList(0, viewModel.images.size),
                        index
                    )
                }
            } else {
                // The owner, or anyone who has unlocked the video, plays it directly. Everyone
                // else goes through startMediaPlay with both routes.
                if (UserService.user?.user_id == viewModel.userId || viewModel.isUnlocked) {
                    VideoPlayActivity.starter.start(view.context, viewModel.videoUrl, "")
                } else {
                    ItemProfileAvatarView.startMediaPlay(view.context, viewModel.userId, viewModel.videoUrl, route, coinRoute)
                }
            }
        }
    }
}
