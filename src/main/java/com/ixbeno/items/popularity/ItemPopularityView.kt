package com.ixbeno.items.popularity

import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.adgvcxz.addTo
import com.adgvcxz.recyclerviewmodel.ItemViewHolder
import com.adgvcxz.recyclerviewmodel.IDefaultView
import com.google.firebase.analytics.FirebaseAnalytics
import com.torririx.base.util.ex.add
import com.torririx.base.util.ex.toBind
import com.torririx.base.util.ex.cameraPermission
import com.sudy.dating.R
import com.ixbeno.UserService
import com.ixbeno.ViewIds
import com.ixbeno.ui.common.PostMomentsActivity
import com.ixbeno.ui.feature.FeatureActivity
import com.ixbeno.ui.me.EditProfileActivity
import com.ixbeno.ui.me.MeFragment
import com.ixbeno.ui.story.RecordStoryActivity
import com.ixbeno.utils.EventNames
import com.ixbeno.utils.MomentsHelper
import com.ixbeno.utils.TakePhotoHelper
import com.ixbeno.utils.extensions.app
import com.ixbeno.utils.extensions.startVipActivity
import com.ixbeno.utils.pay.PayRoute
import org.jetbrains.anko.startActivity

/**
 * Binds one popularity task row. It keeps the activity to start screens and request camera
 * permission from click handlers.
 */
class ItemPopularityView(private val activity: AppCompatActivity) : IDefaultView<ItemPopularityViewModel> {

    override val layoutId: Int get() = R.layout.item_popularity

    /**
     * The base bind runs first, before this row's views are filled in.
     */
    override fun bind(viewHolder: ItemViewHolder, viewModel: ItemPopularityViewModel, position: Int) {
        super.bind(viewHolder, viewModel, position)
        val itemView = viewHolder.itemView
        viewModel.toBind(viewHolder.disposables) {
            // Each type code picks its own icon, title, label and click action. A type outside
            // these codes sets none of them, so this view keeps whatever it was last given.
            when (viewModel.currentModel().type) {
                "1" -> {
                    itemView.findViewById<ImageView>(ViewIds.iconImage).setImageResource(R.mipmap.ic_getpremium)
                    itemView.findViewById<TextView>(ViewIds.titleText).setText(R.string.get_premium)
                    val action = itemView.findViewById<TextView>(ViewIds.actionText)
                    action.setText(R.string.upgrade)
                    action.setOnClickListener {
                        FirebaseAnalytics.getInstance(app).logEvent(EventNames.popularityUpgrade, null)
                        activity.startVipActivity(payRoute = PayRoute.PopularityVip)
                    }
                }
                "2" -> {
                    itemView.findViewById<ImageView>(ViewIds.iconImage).setImageResource(R.mipmap.ic_verification)
                    itemView.findViewById<TextView>(ViewIds.titleText).setText(R.string.verification)
                    val action = itemView.findViewById<TextView>(ViewIds.actionText)
                    action.setText(R.string.verify)
                    action.setOnClickListener {
                        FirebaseAnalytics.getInstance(app).logEvent(EventNames.popularityVerify, null)
                        val context = itemView.context
                        // Type-D users are sent to a separate verification flow.
                        if (UserService.isTypeD()) {
                            MeFragment.goToVerifyTypeD(context)
                        } else {
                            MeFragment.goToVerify(context)
                        }
                    }
                }
                "3" -> {
                    itemView.findViewById<ImageView>(ViewIds.iconImage).setImageResource(R.mipmap.ic_completeyourprofile)
                    itemView.findViewById<TextView>(ViewIds.titleText).setText(R.string.complete_profile)
                    val action = itemView.findViewById<TextView>(ViewIds.actionText)
                    action.setText(R.string.edit_profile)
                    action.setOnClickListener {
                        FirebaseAnalytics.getInstance(app).logEvent(EventNames.popularityProfile, null)
                        val context = itemView.context
                        // The preload subscription joins the holder's disposables, so it is
                        // cleared along with the other bindings of this row.
                        EditProfileActivity.preloadAndStart(context).subscribe().addTo(viewHolder.disposables)
                    }
                }
                "5" -> {
                    itemView.findViewById<ImageView>(ViewIds.iconImage).setImageResource(R.mipmap.ic_getfetured)
                    itemView.findViewById<TextView>(ViewIds.titleText).setText(R.string.get_featured)
                    val action = itemView.findViewById<TextView>(ViewIds.actionText)
                    action.setText(R.string.get)
                    action.setOnClickListener {
                        FirebaseAnalytics.getInstance(app).logEvent(EventNames.popularityFeatured, null)
                        itemView.context.startActivity<FeatureActivity>()
                    }
                }
                "4" -> {
                    itemView.findViewById<ImageView>(ViewIds.iconImage).setImageResource(R.mipmap.ic_postmoment_1)
                    itemView.findViewById<TextView>(ViewIds.titleText).setText(R.string.post_moment)
                    val action = itemView.findViewById<TextView>(ViewIds.actionText)
                    action.setText(R.string.post)
                    action.setOnClickListener {
                        FirebaseAnalytics.getInstance(app).logEvent(EventNames.popularityPost, null)
                        // The filter ignores the permission value and passes an emission only when
                        // postMoments returns true. The subscriber then checks the permission
                        // result itself, so the picker opens only when both hold.
                        activity.cameraPermission().filter {
                            MomentsHelper.postMoments(activity, PayRoute.PopularityPostMoments)
                        }.subscribe {
                            if (it) {
                                // The picker result is forwarded only when at least one photo was
                                // chosen; an empty selection starts nothing.
                                TakePhotoHelper(activity).chooseMultiplePhoto(if (UserService.isVip) 4 else 4, true) {
                                    if (it.isNotEmpty()) {
                                        PostMomentsActivity.start(activity, it)
                                    }
                                }

                            }
                        }.addTo(viewHolder.disposables)
                    }
                }
                "6" -> {
                    itemView.findViewById<ImageView>(ViewIds.iconImage).setImageResource(R.mipmap.ic_popularity_poststory)
                    itemView.findViewById<TextView>(ViewIds.titleText).setText(R.string.post_story)
                    val action = itemView.findViewById<TextView>(ViewIds.actionText)
                    action.setText(R.string.post)
                    action.setOnClickListener {
                        FirebaseAnalytics.getInstance(app).logEvent(EventNames.popularityPoststory, null)
                        RecordStoryActivity.STARTER.start(activity, viewHolder.disposables)
                    }
                }
            }


            // Runs after the type branch, so for a completed item "done" replaces the action label
            // set above and the button is disabled; moving it earlier would let the branch
            // overwrite "done".
            add({ isComplete }, {
                itemView.findViewById<TextView>(ViewIds.actionText).isEnabled = !this
                if (this) {
                    itemView.findViewById<TextView>(ViewIds.actionText).setText(R.string.done)
                }
            })

            add({ score }, {
                // The score value is assigned to the text unchanged.
                itemView.findViewById<TextView>(ViewIds.scoreText).text = this
            })
        }
    }
}
