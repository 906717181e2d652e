package com.ixbeno.ui.common

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import com.adgvcxz.IModel
import com.adgvcxz.addTo
import com.adgvcxz.recyclerviewmodel.RecyclerItemViewModel
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItems
import com.google.firebase.analytics.FirebaseAnalytics
import com.torririx.base.util.ex.RxBusUtils
import com.torririx.base.util.ex.ResourceUtils
import com.torririx.base.util.ex.computeNavigationBarHeight
import com.torririx.base.util.ex.getStatusBarHeight
import com.torririx.base.util.ex.toObservable
import com.sudy.dating.R
import com.ixbeno.UserService
import com.ixbeno.ViewIds
import com.ixbeno.content.other.ProfileData
import com.ixbeno.network.request.account.BlockUserRequest
import com.ixbeno.content.response.UserDetail
import com.ixbeno.content.response.UserProfile
import com.ixbeno.items.moments.toRecyclerModel
import com.ixbeno.items.profile.ItemProfileStoryHeader
import com.ixbeno.items.profile.ItemProfileStoryViewModel
import com.ixbeno.items.profile.ProfileMomentsTitleViewModel
import com.ixbeno.ui.base.BaseRequestListActivity
import com.ixbeno.ui.me.EditProfileActivity
import com.ixbeno.ui.superlike.SendSuperLikeActivity
import com.ixbeno.utils.EventNames
import com.ixbeno.utils.MomentsHelper
import com.ixbeno.utils.ProfileDisLike
import com.ixbeno.utils.ProfileLike
import com.ixbeno.utils.SoftKeyboardHelper
import com.ixbeno.utils.VoicePlayerHub
import com.ixbeno.utils.extensions.app
import com.ixbeno.utils.extensions.hideKeyboard
import com.ixbeno.utils.pay.PayRoute
import io.reactivex.Observable
import org.jetbrains.anko.startActivity

class UserProfileActivity : BaseRequestListActivity<ProfileData>() {

    companion object Launcher {
        /**
         * [UserProfileActivity] start launch function
         */
        fun start(context: Context, userId: String, fromTapit: Boolean = false) {
            // The user id travels under the "data" extra and the Tapit flag under "data1".
            context.startActivity<UserProfileActivity>("data" to userId, "data1" to fromTapit)
        }
    }

    private var hasLoaded = false
    private var filter: String? = null
    /**
     * Set only when a profile row reaches createListItem, so click handlers check isInitialized
     * before reading it.
     */
    lateinit var model: Pair<UserProfile, UserDetail>

    /**
     * Makes sure the moments title is added once per load. It is reset whenever a profile row
     * arrives.
     */
    private var addTitle = false
    private val animFragment by lazy { StoryGroupViewModel() }
    private var androidKeyboard = SoftKeyboardHelper()

    override fun initView(savedInstanceState: Bundle?) {
        androidKeyboard.attach(this)
        super.initView(savedInstanceState)
        val eventName = EventNames.profile
        FirebaseAnalytics.getInstance(app).logEvent(eventName, null)
        d.d.a.b.g(this, 0)
        findViewById<LinearLayout>(ViewIds.topLayout).setPadding(0, getStatusBarHeight(), 0, 0)
        findViewById<LinearLayout>(ViewIds.bottomBar).apply {
            setPadding(
                paddingLeft,
                paddingTop,
                paddingRight,
                computeNavigationBarHeight(this@UserProfileActivity)
            )
        }
        findViewById<LinearLayout>(ViewIds.tapitBottomBar).apply {
            setPadding(
                paddingLeft,
                paddingTop,
                paddingRight,
                computeNavigationBarHeight(this@UserProfileActivity)
            )
        }
        // Viewing your own profile shows an edit button and hides the sugar and message actions.
        if (UserService.user?.user_id == userId) {
            findViewById<ImageView>(ViewIds.editBtn).setImageResource(R.mipmap.btn_profile_edit)
            findViewById<ImageView>(ViewIds.sugar).visibility = View.GONE
            findViewById<ImageView>(ViewIds.message).visibility = View.GONE
            findViewById<ImageView>(ViewIds.editBtn).setOnClickListener {
                if (!this::model.isInitialized) return@setOnClickListener
                EditProfileActivity.preloadAndStart(this@UserProfileActivity)
                    .subscribe().addTo(disposables)
            }
            // Bottom padding is 60dp plus half the navigation bar. For example, 180px at density 3
            // with a 48px bar gives 180 + 24 = 204px.
            val yExtra =
                ResourceUtils.dpToPx(60).toInt() + computeNavigationBarHeight(this) / 2
            recyclerView.setPadding(
                recyclerView.paddingLeft,
                recyclerView.paddingTop,
                recyclerView.paddingRight,
                yExtra
            )
        } else {
            // Other users' profiles need 106dp instead of 60dp so the list clears the taller
            // action bar.
            val yExtra =
                ResourceUtils.dpToPx(106).toInt() + computeNavigationBarHeight(this) / 2
            recyclerView.setPadding(
                recyclerView.paddingLeft,
                recyclerView.paddingTop,
                recyclerView.paddingRight,
                yExtra
            )
            // The story animation fragment is attached only for other users' profiles.
            supportFragmentManager.beginTransaction()
                .replace(R.id.animLayout, animFragment)
                .commit()
            findViewById<ImageView>(ViewIds.editBtn).setImageResource(R.mipmap.btn_profile_more)
            findViewById<ImageView>(ViewIds.sugar).visibility = View.VISIBLE
            findViewById<ImageView>(ViewIds.message).visibility = View.VISIBLE
            findViewById<ImageView>(ViewIds.editBtn).setOnClickListener {
                if (!this::model.isInitialized) return@setOnClickListener
                // Index 1 opens the report screen, and every other index opens the block
                // confirmation.
                MaterialDialog(this).listItems(R.array.profile_more_arr) { _, index, _ ->
                    if (index == 1) {
                        ReportActivity.start(
                            this@UserProfileActivity,
                            ReportActivity.REPORT_USER,
                            userId
                        )
                    } else {
                        MaterialDialog(this@UserProfileActivity).show {
                            title(
                                null, text = String.format(
                                    getString(R.string.block_user),
                                    model.first.realname
                                )
                            )
                            message(
                                null,
                                getString(R.string.block_user_content_1) + getString(R.string.block_user_content_2)
                            )
                            positiveButton(R.string.yes) {
                                // The block result is not handled here. The subscription is added
                                // to disposables.
                                BlockUserRequest(userId).request().subscribe()
                                    .addTo(disposables)
                            }
                            negativeButton(R.string.cancel)
                        }
                    }
                }.show()
            }
        }
        updateUserIdViews()
        findViewById<ImageView>(ViewIds.backBtn).setOnClickListener {
            onBackPressed()
        }
        findViewById<ImageView>(ViewIds.send)?.setOnClickListener {
            // Sending needs a selected moment. Without a selected comment, the reply target id
            // falls back to an empty string.
            val moment = momentsModel ?: return@setOnClickListener
            val comment = commentModel
            val content = findViewById<EditText>(ViewIds.edit)?.text.toString()
            if (content.isEmpty()) return@setOnClickListener
            MomentsHelper.comment(
                this,
                moment.id,
                moment.userId,
                comment?.userId ?: "",
                content,
                PayRoute.ProfileMomentsComment
            )
        }
        // The send button starts hidden and is shown only while the input holds text.
        findViewById<ImageView>(ViewIds.send)?.visibility = View.GONE
        findViewById<EditText>(ViewIds.edit)?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                findViewById<ImageView>(ViewIds.send)?.visibility =
                    if (s!!.isNotEmpty()) View.VISIBLE else View.GONE
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }

        })
        // Scrolling the list closes the keyboard
        d.e.a.d.d.b(recyclerView).subscribe {
            hideKeyboard()
        }.addTo(disposables)
        // In Tapit mode the normal bottom bar is replaced by dislike, like and super-like actions.
        if (fromTapit()) {
            findViewById<LinearLayout>(ViewIds.bottomBar).visibility = View.GONE
            findViewById<LinearLayout>(ViewIds.tapitBottomBar).visibility = View.VISIBLE
            findViewById<ImageView>(ViewIds.dislike).setOnClickListener {
                if (!this::model.isInitialized) return@setOnClickListener
                // Like and dislike post the decision on the bus and then close the profile.
                // Super-like opens its own screen and leaves this one open.
                RxBusUtils.post(ProfileDisLike(userId))
                finish()
            }
            findViewById<ImageView>(ViewIds.like).setOnClickListener {
                if (!this::model.isInitialized) return@setOnClickListener
                RxBusUtils.post(ProfileLike(userId))
                finish()
            }
            findViewById<ImageView>(ViewIds.superLike).setOnClickListener {
                if (!this::model.isInitialized) return@setOnClickListener
                SendSuperLikeActivity.start(this, userId, model.first.avatar, model.first.sex)
            }
        } else {
            findViewById<LinearLayout>(ViewIds.bottomBar).visibility = View.VISIBLE
            findViewById<LinearLayout>(ViewIds.tapitBottomBar).visibility = View.GONE
        }
    }

    override fun onDestroy() {
        // Voice playback is stopped on both pause and destroy so audio never outlives the screen.
        VoicePlayerHub.stop()
        androidKeyboard.detach()
        super.onDestroy()
    }

    override fun onPause() {
        VoicePlayerHub.stop()
        super.onPause()
    }

    override fun buildItem(
        position: Int,
        model: ProfileData
    ): Observable<RecyclerItemViewModel<out IModel>> {
        val profile = model.profile
        val stories = model.stories
        val moments = model.moments
        // Each row is checked for profile, then stories, then moments, so the first non-null field
        // decides the item type.
        return when {
            profile != null -> {
                addTitle = false
                // Starting a new profile clears addTitle, so the moments that follow get a fresh
                // title.
                this.model = profile
                filter = this.model.first.sex_filter
                buildViewModels()
            }
            stories != null -> {
                // An empty story list produces no items at all, not even the header.
                Observable.concat(
                    if (stories.isNotEmpty())
                        ItemProfileStoryHeader().toObservable() else Observable.empty(),
                    if (stories.isNotEmpty())
                        ItemProfileStoryViewModel(stories).toObservable() else Observable.empty()
                )
            }
            moments != null -> {
                // Moments read this.model.second, so a profile row must come before any moments
                // row or the lateinit access throws.
                Observable.concat(
                    if (!addTitle) ProfileMomentsTitleViewModel(this.model.second).toObservable()
                        .doOnNext {
                            // The flag is set in doOnNext, so it flips only when the title is
                            // actually emitted.
                            addTitle = true
                        } else Observable.empty(),
                    moments.toRecyclerModel().toObservable()
                )
            }
            else -> {
                // A row with no profile, stories or moments adds nothing to the list.
                Observable.empty()
            }
        }
    }
}
