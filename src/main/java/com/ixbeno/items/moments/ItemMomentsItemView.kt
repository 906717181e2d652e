/*
 * Moment row view that picks pay routes by screen context and adds hashtag links, row clicks and
 * VIP styling on top of the base moment view. Three constructor flags drive everything. isVip wins
 * over hideComments when routes are chosen. hideComments also turns off the row click, the VIP
 * restyle and the comment block. disableUserLink turns off the hashtag tap. bind lets the parent
 * bind first and then overrides listeners and layout.
 */
package com.ixbeno.items.moments

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.adgvcxz.recyclerviewmodel.ItemViewHolder
import com.torririx.base.util.ex.ResourceUtils
import com.sudy.dating.R
import com.ixbeno.ViewIds
import com.ixbeno.ui.common.MomentsDetailActivity
import com.ixbeno.ui.common.UserMomentsActivity
import com.ixbeno.utils.pay.PayRoute

class ItemMomentsItemView(
    activity: Activity,
    private val hideComments: Boolean,
    private val isVip: Boolean = false,
    private val disableUserLink: Boolean = false
) : ItemMomentsView<ItemMomentsModel, ItemMomentsViewModel>(
    activity
) {
    /**
     * Precedence is isVip, then hideComments, then the list default; for example isVip=true with
     * hideComments=true gives ProfileMomentsComment. The three other route methods follow the same
     * order.
     */
    override fun commentRoute2(): PayRoute {
        return if(isVip) PayRoute.ProfileMomentsComment else if (hideComments) PayRoute.MomentsDetailComment else PayRoute.MomentsListComment
    }

    override fun likeRoute2(): PayRoute {
        return if(isVip) PayRoute.ProfileMomentsLike else if (hideComments) PayRoute.MomentsDetailLike else PayRoute.MomentsListLike
    }

    override fun videoRoute2(): PayRoute {
        return if(isVip) PayRoute.ProfileMomentsVideo else if (hideComments) PayRoute.MomentsDetailVideo else PayRoute.MomentsListVideo
    }

    override fun videoCoinRoute2(): PayRoute {
        return if(isVip) PayRoute.ProfileMomentsVideoCoin else if (hideComments) PayRoute.MomentsDetailVideoCoin else PayRoute.MomentsListVideoCoin
    }


    override fun bind(viewHolder: ItemViewHolder, model: ItemMomentsViewModel, position: Int) {
        // The parent binds first, so the listeners and layout changes below replace whatever it
        // set on the same views.
        super.bind(viewHolder, model, position)
        if(!disableUserLink) {
            // The click reads currentModel() when it fires, not when it is bound, so it uses the
            // hashtag values current at click time.
            viewHolder.itemView.findViewById<TextView>(ViewIds.hashTag)
                .setOnClickListener {
                    UserMomentsActivity.start(
                        getActivity(),
                        "",
                        model.currentModel().hashTag,
                        model.currentModel().hashTagId
                    )
                }
        }
        // Both the row click and the VIP restyle are applied only when comments are shown.
        if(!hideComments) {
            viewHolder.itemView.apply {
                val itemView = this
                setOnClickListener(
                    ItemMomentsClickListener(
                        model,
                        itemView
                    )
                )
                if (isVip) {
                    // INVISIBLE keeps the vip icon's slot in the layout; its width is then cut to
                    // 6dp, so a narrow gap stays where the icon was.
                    findViewById<LinearLayout>(ViewIds.headerLayout).visibility = View.GONE
                    findViewById<ImageView>(ViewIds.vip).visibility = View.INVISIBLE
                    val layoutParams = findViewById<ImageView>(ViewIds.vip).layoutParams
                    layoutParams.width = ResourceUtils.dpToPx(6).toInt()
                    findViewById<ImageView>(ViewIds.vip).layoutParams = layoutParams

                    // The top padding of 80 and bottom padding of 20 are raw pixels, not dp; the
                    // left and right padding are kept.
                    findViewById<TextView>(ViewIds.content).setPadding(
                        findViewById<TextView>(ViewIds.content).paddingLeft, 80, findViewById<TextView>(
                            ViewIds.content
                        ).paddingRight, 20
                    )

                    findViewById<TextView>(ViewIds.content).setTextColor(ResourceUtils.getColor(R.color.c4))

                    // A height of 0 collapses divider, line1 and line3, while line2 and topLine
                    // are kept as 1-pixel rules. Each view's layoutParams are reassigned so the
                    // new height is applied.
                    findViewById<View>(ViewIds.divider).let {
                        it.layoutParams = it.layoutParams.apply {
                            this.height = 0
                        }
                    }

                    findViewById<View>(ViewIds.line1).let {
                        it.layoutParams = it.layoutParams.apply {
                            this.height = 0
                        }
                    }

                    findViewById<View>(ViewIds.line2).let {
                        it.layoutParams = it.layoutParams.apply {
                            this.height = 1
                        }
                    }

                    findViewById<View>(ViewIds.line3).let {
                        it.layoutParams = it.layoutParams.apply {
                            this.height = 0
                        }
                    }

                    findViewById<View>(ViewIds.topLine).let {
                        it.layoutParams = it.layoutParams.apply {
                            this.height = 1
                        }
                    }

                    // Only the horizontal padding changes, to 4dp on each side; the top and bottom
                    // padding are left as they were.
                    val horizontalPadding = ResourceUtils.dpToPx(4).toInt()
                    itemView.setPadding(
                        horizontalPadding, itemView.paddingTop,
                        horizontalPadding, itemView.paddingBottom
                    )

                }
            }
        }
    }

    override fun setCommentLayout(
        view: View,
        comments: List<ItemMomentsCommentModel>,
        model: ItemMomentsViewModel
    ) {
        // With hideComments the parent's comment binding is skipped entirely and the comment
        // layout is hidden instead.
        if(!hideComments) {
            super.setCommentLayout(view, comments, model)
        }else{
            view.findViewById<LinearLayout>(ViewIds.commentLayout).visibility = View.GONE
        }
    }

    /**
     * Holds the row's view model, not a model snapshot, so each click acts on the model current at
     * that moment.
     */
    class ItemMomentsClickListener(
        private val viewModel: ItemMomentsViewModel,
        private val itemView: View
    ): View.OnClickListener {
        override fun onClick(v: View?) {
            // For an ad, adUrl opens through ACTION_VIEW. Otherwise the moment's
            // detail screen opens.
            if(viewModel.currentModel().isAd) {
                val intent = Intent()
                intent.action = "android.intent.action.VIEW"
                val urlStr = viewModel.currentModel().adUrl
                val url = if (urlStr.startsWith("http")){
                    urlStr
                }else {
                    "http://$urlStr"
                }
                val contentUrl = Uri.parse(url)
                intent.data = contentUrl
                // The activity is started with the row view's context.
                itemView.context.startActivity(intent)
            }else{
                MomentsDetailActivity.start(
                    itemView.context,
                    viewModel.currentModel().id
                )
            }
        }

    }

}
