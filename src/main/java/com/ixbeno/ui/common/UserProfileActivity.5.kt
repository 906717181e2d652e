package com.ixbeno.ui.common

import android.content.Context
import android.view.MotionEvent
import android.view.View
import com.ixbeno.R
import com.ixbeno.content.other.ProfileData
import com.ixbeno.items.moments.ItemMomentsItemView
import com.ixbeno.items.moments.ItemMomentsViewModel
import com.ixbeno.items.profile.ItemProfileAvatarPresenter
import com.ixbeno.items.profile.ItemProfileAvatarView
import com.ixbeno.items.profile.ItemProfileBaseInfoView
import com.ixbeno.items.profile.ItemProfileBaseInfoViewModel
import com.ixbeno.items.profile.ItemProfileInfoView
import com.ixbeno.items.profile.ItemProfileJoinDateView
import com.ixbeno.items.profile.ItemProfileLocationView
import com.ixbeno.items.profile.ItemProfileLocationViewModel
import com.ixbeno.items.profile.ItemProfileMomentsView
import com.ixbeno.items.profile.ItemProfileNormalInfoView
import com.ixbeno.items.profile.ItemProfileScrollServiceView
import com.ixbeno.items.profile.ItemProfileStoryView
import com.ixbeno.items.profile.ItemProfileStoryViewModel
import com.ixbeno.items.profile.ItemProfileUsernameView
import com.ixbeno.items.profile.ItemProfileVoiceView
import com.ixbeno.items.profile.ProfileInfoViewModel
import com.ixbeno.items.profile.ProfileJoinDateViewModel
import com.ixbeno.items.profile.ProfileMomentsViewModel
import com.ixbeno.items.profile.ProfileNormalInfoViewModel
import com.ixbeno.items.profile.ProfileQuestionItemBinder
import com.ixbeno.items.profile.ProfileQuestionViewModel
import com.ixbeno.items.profile.ProfileScrollServiceViewModel
import com.ixbeno.items.profile.ProfileSendSugarView
import com.ixbeno.items.profile.ProfileServiceLanguagesModel
import com.ixbeno.items.profile.ProfileServiceLanguagesView
import com.ixbeno.items.profile.ProfileSugarItemView
import com.ixbeno.items.profile.ProfileSugarViewModel
import com.ixbeno.items.profile.ProfileTitleViewBinder
import com.ixbeno.items.profile.ProfileTitleViewModel
import com.ixbeno.items.profile.ProfileVoiceViewModel
import com.ixbeno.items.profile.SugarSendViewModel
import com.ixbeno.ui.base.BaseListModel
import com.ixbeno.ui.base.BaseRequestListActivity
import com.ixbeno.utils.SoftKeyboardHelper
import com.ixbeno.utils.enums.VerifyType
import org.jetbrains.anko.startActivity

class UserProfileActivity : BaseRequestListActivity<ProfileData>() {

    companion object Launcher {
        fun start(context: Context, userId: String, fromTapit: Boolean = false) {
            // "data" carries the user id and "data1" the tapit flag. The keys must match the ones
            // this activity reads back, such as tapitFlag.
            context.startActivity<UserProfileActivity>(Pair("data", userId), Pair("data1", fromTapit))
        }
    }

    private var userId: String? = null

    private val animContainerId = R.id.anim_container

    /**
     * Lazy because the activity's intent is not set yet when fields are initialised, so it is only
     * read on first use. A missing "data1" extra reads as false.
     */
    private val tapitFlag: Lazy<Boolean> = lazy { intent.getBooleanExtra("data1", false) }

    /**
     * The animation fragment lives in the anim_container view, so the layout must contain that id.
     */
    private val animFragment = bindView(animContainerId) {
        AnimationFragment()
    }


    /**
     * Picks the view for each row model. The first matching branch wins, and any model not listed
     * falls back to the username view.
     */
    override fun createItemView(item: com.adgvcxz.recyclerviewmodel.RecyclerItemViewModel<out com.adgvcxz.IModel>): com.adgvcxz.recyclerviewmodel.IView<*, *> = when (item) {
        // Income-verified profiles get the income badge, all others the beauty badge
        is ItemProfileAvatarPresenter -> ItemProfileAvatarView(if ((getModel().first.verify_type == "daddy_income")) VerifyType.INCOME else VerifyType.BEAUTY, getFromTapit())
        is ProfileVoiceViewModel -> ItemProfileVoiceView()
        is ItemProfileBaseInfoViewModel -> ItemProfileBaseInfoView()
        is ProfileTitleViewModel -> ProfileTitleViewBinder()
        is ProfileNormalInfoViewModel -> ItemProfileNormalInfoView()
        is ItemProfileLocationViewModel -> ItemProfileLocationView()
        is ProfileInfoViewModel -> ItemProfileInfoView()
        is ProfileMomentsViewModel -> ItemProfileMomentsView()
        is SugarSendViewModel -> ProfileSendSugarView()
        is ProfileSugarViewModel -> ProfileSugarItemView()
        is ProfileJoinDateViewModel -> ItemProfileJoinDateView()
        is ItemMomentsViewModel -> ItemMomentsItemView(this, isShowLikes = false, isHomeMoments = true)
        is ProfileQuestionViewModel -> ProfileQuestionItemBinder()
        is ItemProfileStoryViewModel -> ItemProfileStoryView()
        is ProfileScrollServiceViewModel -> ItemProfileScrollServiceView()
        is ProfileServiceLanguagesModel -> ProfileServiceLanguagesView()

        else -> ItemProfileUsernameView()
    }

    override fun renderState(state: BaseListModel) {
    }

    private lateinit var androidKeyboard: SoftKeyboardHelper

    override fun onDispatchTouch(event: MotionEvent) {
    }

    /**
     * The profile is loaded in one request, so scrolling to the end never asks for another page.
     */
    override fun isLoadMoreEnabled(): Boolean {
        return false
    }

    override fun showErrorLayout(view: View) {
    }

    override fun showNoDataLayout(view: View) {
    }
}
