/*
 * Shows one user's profile as a reactive list: a single UserProfileListRequest for the user id in
 * the intent emits ProfileData rows, buildItem turns each row into list view models, and
 * createItemView maps every view model to its view. A profile row must arrive first, because it
 * sets model, which the avatar presenter, the moments title and most button handlers read.
 * initView sets up bars, paddings, the buttons for one's own or another user's profile, and the
 * comment input. initBinding subscribes to bus events for messaging, gifts, contact purchase,
 * blocking, toasts and load errors, and adds every subscription to disposables. Keyboard
 * visibility drives the comment bar, and momentsModel and commentModel hold the reply target from
 * a comment tap until send.
 */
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
import com.ixbeno.utils.SoftKeyboardHelper
import com.ixbeno.utils.enums.MessagePermission
import com.ixbeno.utils.extensions.showKeyboard
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import org.jetbrains.anko.internals.AnkoInternals
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.widget.Button
import android.widget.Space
import com.adgvcxz.IEvent
import com.adgvcxz.IModel
import com.adgvcxz.IMutation
import com.adgvcxz.recyclerviewmodel.IView
import com.adgvcxz.recyclerviewmodel.RecyclerItemViewModel
import com.adgvcxz.recyclerviewmodel.Refresh
import com.adgvcxz.recyclerviewmodel.RemoveData
import com.afollestad.materialdialogs.list.listItems
import com.andrognito.flashbar.Flashbar
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import com.ixbeno.content.response.Moments
import com.ixbeno.dialog.ContactInfoDialog
import com.ixbeno.items.moments.ItemMomentsItemView
import com.ixbeno.items.moments.ItemMomentsViewModel
import com.ixbeno.items.moments.toRecyclerModel
import com.ixbeno.items.profile.ItemProfileAvatarView
import com.ixbeno.items.profile.ItemProfileBaseInfoView
import com.ixbeno.items.profile.ItemProfileBaseInfoViewModel
import com.ixbeno.items.profile.ItemProfileFamilyViewModel
import com.ixbeno.items.profile.ItemProfileInfoView
import com.ixbeno.items.profile.ItemProfileJoinDateView
import com.ixbeno.items.profile.ItemProfileLanguageViewModel
import com.ixbeno.items.profile.ItemProfileLocationView
import com.ixbeno.items.profile.ItemProfileLocationViewModel
import com.ixbeno.items.profile.ItemProfileLookingViewModel
import com.ixbeno.items.profile.ItemProfileMomentsView
import com.ixbeno.items.profile.ItemProfileNormalInfoView
import com.ixbeno.items.profile.ItemProfileOccupationViewModel
import com.ixbeno.items.profile.ItemProfileOutsideViewModel
import com.ixbeno.items.profile.ItemProfileScrollServiceView
import com.ixbeno.items.profile.ItemProfileSeekingViewModel
import com.ixbeno.items.profile.ItemProfileServiceLanguagesModel
import com.ixbeno.items.profile.ItemProfileStoryHeader
import com.ixbeno.items.profile.ItemProfileStoryView
import com.ixbeno.items.profile.ItemProfileStoryViewModel
import com.ixbeno.items.profile.ItemProfileUsernameView
import com.ixbeno.items.profile.ItemProfileVoiceView
import com.ixbeno.items.profile.ProfileAboutModel
import com.ixbeno.items.profile.ProfileContactViewModel
import com.ixbeno.items.profile.ProfileGreetingViewModel
import com.ixbeno.items.profile.ProfileInfoViewModel
import com.ixbeno.items.profile.ProfileIntroModel
import com.ixbeno.items.profile.ProfileJoinDateViewModel
import com.ixbeno.items.profile.ProfileMomentsTitleViewModel
import com.ixbeno.items.profile.ProfileMomentsViewModel
import com.ixbeno.items.profile.ProfileNormalInfoViewModel
import com.ixbeno.items.profile.ProfileQuestionItemBinder
import com.ixbeno.items.profile.ProfileQuestionModel
import com.ixbeno.items.profile.ProfileQuestionViewModel
import com.ixbeno.items.profile.ProfileRegisterDateViewModel
import com.ixbeno.items.profile.ProfileScrollServiceModel
import com.ixbeno.items.profile.ProfileScrollServiceViewModel
import com.ixbeno.items.profile.ProfileSendSugarView
import com.ixbeno.items.profile.ProfileServiceLanguagesModel
import com.ixbeno.items.profile.ProfileServiceLanguagesView
import com.ixbeno.items.profile.ProfileSugarItemView
import com.ixbeno.items.profile.ProfileSugarTitleViewModel
import com.ixbeno.items.profile.ProfileSugarViewModel
import com.ixbeno.items.profile.ProfileTitleViewBinder
import com.ixbeno.items.profile.ProfileTitleViewModel
import com.ixbeno.items.profile.ProfileVoiceViewModel
import com.ixbeno.items.profile.SugarSendViewModel
import com.ixbeno.network.AesCipher
import com.ixbeno.network.request.UserDetailRequest
import com.ixbeno.network.request.account.BlockUserRequest
import com.ixbeno.network.request.account.ContactInfoRequest
import com.ixbeno.network.request.account.ViewContactInfoRequest
import com.ixbeno.network.request.moments.UserMomentsRequest
import com.ixbeno.network.request.sugar.SugarListRequest
import com.ixbeno.ui.base.BaseListModel
import com.ixbeno.ui.me.EditProfileActivity
import com.ixbeno.ui.report.ReportActivity
import com.ixbeno.ui.superlike.SendSuperLikeActivity
import com.ixbeno.utils.BlockUser
import com.ixbeno.utils.CacheManager
import com.ixbeno.utils.ClickMomentComment
import com.ixbeno.utils.CoinManager
import com.ixbeno.utils.ProfileMessageTapped
import com.ixbeno.utils.DeleteStory
import com.ixbeno.utils.EventNames
import com.ixbeno.utils.FlagHolder2
import com.ixbeno.utils.InviteVerifyEvent
import com.ixbeno.utils.MessageOrder
import com.ixbeno.utils.MomentsDeleted
import com.ixbeno.utils.MomentsHelper
import com.ixbeno.utils.SendSugarTapped
import com.ixbeno.utils.OrderCache
import com.ixbeno.utils.ParameterizedTypeImpl
import com.ixbeno.utils.PostMoments
import com.ixbeno.utils.ProfileDisLike
import com.ixbeno.utils.ProfileLike
import com.ixbeno.utils.ProfileShowAnim
import com.ixbeno.utils.RequestContact
import com.ixbeno.utils.RequestContactByAds
import com.ixbeno.utils.RequestSudyDetailFailed
import com.ixbeno.utils.ShowContactInfoDialog
import com.ixbeno.utils.ShowRegisterDate
import com.ixbeno.utils.SuperLikeSuccess
import com.ixbeno.utils.UserUpdated
import com.ixbeno.utils.VoicePlayerHub
import com.ixbeno.utils.enums.VerifyType
import com.ixbeno.utils.extensions.app
import com.ixbeno.utils.extensions.hideKeyboard
import com.ixbeno.utils.extensions.isExcludedId
import com.ixbeno.utils.extensions.showLoading
import com.ixbeno.utils.pay.PayRoute
import com.ixbeno.widgets.TranslateSquareLayout
import com.jakewharton.rxbinding3.recyclerview.scrollEvents
import com.jakewharton.rxbinding3.recyclerview.scrollStateChanges
import com.jakewharton.rxbinding3.view.clicks
import com.torririx.base.util.ShowFailedToast
import com.torririx.base.util.ShowSuccessToast
import com.torririx.base.util.ex.ResourceUtils
import com.torririx.base.util.ex.RxBusUtils
import com.torririx.base.util.ex.catchError
import com.torririx.base.util.ex.computeNavigationBarHeight
import com.torririx.base.util.ex.copyToClipboard
import com.torririx.base.util.ex.getStatusBarHeight
import com.torririx.base.util.ex.post
import io.reactivex.Observable
import java.io.File
import java.io.FileInputStream
import java.lang.reflect.Type
import java.util.UUID
import org.jetbrains.anko.find
import timber.log.Timber

/**
 * ProfileData is the row type the data source emits; one row can expand into many list items
 * through buildItem.
 */
class UserProfileActivity : BaseRequestListActivity<ProfileData>() {
    companion object {

        /**
         * The extra keys must match those read by userId and fromTapit.
         * The user id travels under the "data" extra and the flag under "data1". Any reader of
         * these extras must use the same keys.
         */
        fun start(context: Context, userId: String, fromTapit: Boolean = false) {
            // fromTapit defaults to false, so callers that omit it get the normal bottom bar
            // rather than the like/dislike bar.
            AnkoInternals.internalStartActivity(
                context,
                UserProfileActivity::class.java,
                arrayOf("data" to userId, "data1" to fromTapit)
            )
        }

        // Callers elsewhere reach the launcher as UserProfileActivity.launcher and .starter.
        val launcher: Companion get() = this
        /**
         * Both properties return the companion object itself, so launcher.start(...) and
         * starter.start(...) are the same call as start(...).
         */
        val starter: Companion get() = this
    }

    override val layoutId: Int= R.layout.activity_profile

    /**
     * Created on first use. initView attaches it to animLayout only when the profile belongs to
     * someone else, and the ProfileShowAnim handler plays its animation.
     */
    private val animFragment: SendGiftAnimFragment by lazy {
        SendGiftAnimFragment()
    }
    /**
     * A missing extra yields an empty id, not null.
     * Reads the key written by start(). If the extra is missing, the id is empty and the userId
     * filters below never match a real user.
     */
    val userId: String by lazy {  intent.getStringExtra("data") ?: "" }
    /**
     * A missing extra reads as false. When true, initView swaps bottomBar for tapitBottomBar, and
     * the flag is passed to the avatar header view.
     */
    private val fromTapit: Boolean by lazy {  intent.getBooleanExtra("data1", false) }
    /**
     * Built once for this userId. createDataSource hands out this same instance, so
     * request.cancel() in showNoDataLayout3 stops the source that feeds the list.
     */
    private val request: UserProfileListRequest by lazy { UserProfileListRequest(userId) }

    /**
     * Built from model on first read and rebuilt whenever a profile row assigns model. Reading it
     * before model is assigned throws UninitializedPropertyAccessException.
     */
    private var detailLazy= lazy {  ItemProfileAvatarPresenter(model.first, model.second)}
    /**
     * A getter, not a stored value: each read goes through whatever Lazy detailLazy holds at that
     * moment. After buildItem swaps in a new Lazy, the next read builds a new presenter from the
     * new model.
     */
    private val itemProfileAvatarViewModel get() = detailLazy.value

    /**
     * first is the UserProfile and second the UserDetail of the viewed user. It is assigned only
     * in buildItem's profile branch, so click and bus handlers check this::model.isInitialized
     * before reading it.
     */
    lateinit var model: Pair<UserProfile, UserDetail>

    /**
     * Copied from model.first.sex_filter on each profile row and null until then. While it is
     * null, checkPermission never shows the sex filter dialog.
     */
    private var sexFilter: String? = null

    private var profileLoaded = false

    // true when this user does not accept messages
    private var hasLoaded = false

    /**
     * Runs action at once while hasLoaded is false. Otherwise it shows the cannot_proceed dialog
     * and the action is dropped, not queued; that dialog's subscription is tied to disposables.
     */
    private fun runIfNotBlocked(
        action: () -> Unit
    ) {
        if (!hasLoaded) {
            action()
        } else {
            dialogP(
                R.string.cannot_proceed,
                R.string.this_user_blocked_receiving_messages.string
            ).subscribe().addTo(disposables)
        }
    }

    /**
     * Has three outcomes: the permission's own handler, the sex filter dialog, or action. Example:
     * canChat false, viewer is VIP, the profile's isLikeMe is true and the permission is not
     * Timed, so the first condition is false and the code moves on to the sex filter check. A
     * non-VIP viewer with canChat false always goes to the permission handler.
     */
    private fun checkPermission(
        permission: MessageOrder,
        type: Int,
        action: () -> Unit
    ) {
        // A blocked send goes to the permission handler. SVIP callers skip it only if the profile
        // liked them (isLikeMe), and a Timed ban blocks even them. Short-circuiting reaches
        // itemProfileAvatarViewModel only when not allowed and SVIP.
        if (!permission.canChat && (!UserService.isVip || !itemProfileAvatarViewModel.currentModel().isLikeMe || permission.permission is MessagePermission.Timed)) {
            Timber.d("permission  $permission")
            // If permission.permission is null, nothing is shown and action does not run.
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
     * Each listed code swaps the list for the no-data layout with its own image and, except 50049,
     * its own text; 50049 keeps the layout's current text. Any other code, null included, calls
     * super.showErrorLayout directly, because this class overrides showErrorLayout with an empty
     * body.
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
     * Hides the list and the message, sugar and edit buttons, then shows noDataLayout. It cancels
     * the request so rows arriving later do not refill the hidden list.
     */
    private fun showNoDataLayout3() {
        recyclerView.visibility = View.GONE
        findViewById<ImageView>(ViewIds.message).visibility = View.GONE
        findViewById<ImageView>(ViewIds.sugar).visibility = View.GONE
        findViewById<ImageView>(ViewIds.editBtn).visibility = View.GONE
        findViewById<LinearLayout>(ViewIds.noDataLayout).visibility = View.VISIBLE
        request.cancel()
    }

    /**
     * Handles the comment bar. A keyboard visibility listener shows editLayout only while the
     * keyboard is open, and two bus subscriptions open the keyboard and set the reply target for a
     * moment or for a comment.
     */
    private fun initKeyboard() {
        KeyboardVisibilityEvent.setEventListener(this) { isOpen ->
            if (!isOpen) {
                // Runs 200 ms after the keyboard closes. It clears the text, restores the hint and
                // drops both reply targets, so the next send needs a new comment tap.
                Handler().postDelayed({
                    findViewById<EditText>(ViewIds.edit).setText("")
                    findViewById<EditText>(ViewIds.edit).hint = R.string.tap_a_comment.string
                    momentsModel = null
                    commentModel = null
                }, 200)
            }
            findViewById<LinearLayout>(ViewIds.editLayout).isVisible = isOpen
            // On one's own profile these two buttons stay hidden even after the keyboard closes,
            // matching initView.
            findViewById<ImageView>(ViewIds.sugar).isVisible = !isOpen && userId != UserService.user?.user_id
            findViewById<ImageView>(ViewIds.message).isVisible = !isOpen && userId != UserService.user?.user_id
        }

        // Only acts while the screen is resumed. It sets the moment as the target and clears
        // commentModel, so a send adds a top-level comment. After 400 ms it scrolls so the item
        // sits above the input bar. Example: list height 2000 px, 56 dp = 168 px at 3x density,
        // anchor.bottom 300 gives an offset of 1532 px from the list top.
        ClickMomentComment::class.java.toObservable().filter { isResume }
            .subscribe {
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

        // delay runs on RxJava's computation scheduler, so observeOn brings the event back to the
        // main thread before views are touched. This is a reply: commentModel is set and its user
        // id later goes to MomentsHelper.comment. The scroll offset uses it.top in place of
        // anchor.bottom.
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

    private var extraText: String? = null

    // The names piece by piece of this screen called these by.
    @JvmName("requestPiece")
    private fun getRequest() = request
    /**
     * These wrappers forward one to one. initBinding reaches error handling, blocking, the flag
     * setter and the resumed check through them, and callCheckPermission is the only public one.
     */
    private fun applyErrorCode(errorCode: String?) = handleErrorCode(errorCode)
    private fun callRunIfNotBlocked(action: () -> Unit) = runIfNotBlocked(action)
    fun callCheckPermission(permission: MessageOrder, type: Int, action: () -> Unit) = checkPermission(permission, type, action)
    private fun setMessagesBlocked(blocked: Boolean) { hasLoaded = blocked }
    /**
     * Uses the activity's resumed state, so toasts posted while another screen is in front are
     * dropped.
     */
    private fun isActivatedForInteraction() = isResumed
    private fun fromTapit() = fromTapit

    /**
     * Returns the single lazily built request, the same object showNoDataLayout3 cancels.
     */
    override fun createDataSource() = getRequest()

    /**
     * Builds the rows for one profile in display order: avatar header, optional service rows,
     * contact, voice, greeting, base info, about, one row per self question, the intro block, then
     * the sugar block. model must already be set; buildItem assigns it just before calling this.
     */
    private fun buildViewModels(): Observable<RecyclerItemViewModel<out com.adgvcxz.IModel>> {
        val list = buildList<RecyclerItemViewModel<out com.adgvcxz.IModel>> {
            add(itemProfileAvatarViewModel)
            // A companion's services and the languages it serves in
            model.second.companion_services?.takeIf { it.isNotEmpty() }?.let {
                add(ProfileScrollServiceViewModel().also { row -> row.initModel = ProfileScrollServiceModel(userId, it) })
                add(ProfileServiceLanguagesModel().also { row -> row.languages = ItemProfileServiceLanguagesModel(model.second.companion_language.orEmpty()) })
            }
            add(ProfileContactViewModel(model.first, model.second))
            add(ProfileVoiceViewModel(model.second))
            add(ProfileGreetingViewModel(model.second))
            add(ItemProfileBaseInfoViewModel(model.first, model.second))
            add(ProfileAboutModel(model.first, model.second))
        }.toMutableList()
        list.addAll(
            model.second.self_questions.map {
                ProfileQuestionViewModel(
                    ProfileQuestionModel(
                        ResourceUtils.getStringArray(R.array.questions_arr)[it.question_id.toInt()],
                        it.answer
                    )
                )
            }
        )
        list.addAll(
            listOf(
                ProfileIntroModel(model.first, model.second),
                ItemProfileLookingViewModel(model.second),
                ItemProfileLocationViewModel(model.first),
                ItemProfileSeekingViewModel(model.first, model.second),
                ItemProfileOutsideViewModel(model.second),
                ItemProfileOccupationViewModel(model.first),
                ItemProfileLanguageViewModel(model.second),
                ItemProfileFamilyViewModel(model.second),
                ProfileRegisterDateViewModel(model.second)
            )
        )
        list.addAll(
            listOf(
                ProfileSugarTitleViewModel(model.second),
                ProfileSugarViewModel(model.first, model.second),
                SugarSendViewModel(model.first, model.second)
            )
        )
        // concat subscribes to each row's observable in turn, so the rows reach the list in the
        // order built above.
        return Observable.concat(list.map { it.toObservable() })
    }

    /**
     * When the viewed id is excluded, the edit/more button is hidden. When the logged-in user's
     * own id is excluded, a button shows the viewed id and copies it on tap. A null user takes the
     * else branch and hides the button and its spacer.
     */
    private fun updateUserIdViews() {
        if (userId.isExcludedId()) {
            findViewById<ImageView>(R.id.editBtn).visibility = View.GONE
        }
        if (UserService.user?.user_id?.isExcludedId() == true) {
            val buttonId = R.id.userIdButton
            findViewById<Button>(buttonId).text = userId
            findViewById<Space>(R.id.userIdSpace).visibility = View.VISIBLE
            findViewById<Button>(buttonId).visibility = View.VISIBLE
            findViewById<Button>(buttonId).setOnClickListener {
                userId.copyToClipboard()
                ShowSuccessToast(ResourceUtils.getString(R.string.already_copied_to_clipboard)).post()
            }
        } else {
            findViewById<Button>(R.id.userIdButton).visibility = View.GONE
            findViewById<Space>(R.id.userIdSpace).visibility = View.GONE
        }
    }

    /**
     * 自定义刷新条件
     */
    override fun transformEvent(): Observable<IEvent> = Observable.merge(
        Observable.merge(
            UserUpdated::class.java.toObservable().map { it.userId }
                .filter { it == userId },
            PostMoments::class.java.toObservable().filter { userId == UserService.user?.user_id },
            ShowRegisterDate::class.java.toObservable().filter { it.show }
        ).map { Refresh },
        DeleteStory::class.java.toObservable().delay(250, TimeUnit.MILLISECONDS).flatMap<IEvent> {
            // After a DeleteStory event and a 250 ms wait, this checks whether the first story
            // view model has no items left. If so, it removes only the row holding
            // ItemProfileStoryHeader. Example: header at index 12 gives RemoveData([12]).
            if (items.filterIsInstance<ItemProfileStoryViewModel>()
                    .firstOrNull()?.getDataSource()?.currentModel()?.items?.isEmpty() == true
            ) {
                val stop = items.indexOfFirst { it is ItemProfileStoryHeader }
                // indexOfFirst returns -1 when no header row exists, and then nothing is emitted.
                return@flatMap if (stop >= 0) {
                    RemoveData(listOf(stop)).toObservable()
                } else {
                    Observable.empty()
                }
            }
            // Reached when stories remain or no story view model exists, and it emits no event.
            Observable.empty()
        }
    )

    /**
     * Adds MomentsDeleted handling to the base mutations. It collects the list indices of moment
     * rows whose id matches the deleted moment, prunes that moment from this user's moments cache,
     * and removes those rows.
     */
    override fun transformMutation(): Observable<IMutation> = Observable.merge(
        super.transformMutation(),
        MomentsDeleted::class.java.toObservable().flatMap<IMutation> { event ->
            val mDelete = recyclerViewModel
                .currentModel().items
                .map { it.currentModel() }
                .mapIndexed { index, h -> index to (h is ItemMomentsModel && event.model.id == h.id) }
                .filter { it.second }
                .map { it.first }
                .toMutableList()
            // A list of every moment row, not a count. Only its size is compared below.
            val allSize =
                recyclerViewModel.currentModel().items
                    .map { it.currentModel() }
                    .filterIsInstance<ItemMomentsModel>()
            if (mDelete.isNotEmpty()) {
                // Read this user's cached moments, drop the deleted one and store the list again
                val source = UserMomentsRequest(userId).cache
                var data: MutableList<Moments>? = null
                if (source != null) {
                    val dir = CacheManager.getCacheDirectory(source.key)
                    // If md5 returns null, a random name is used, so the file does not exist,
                    // nothing is read, and cached stays null.
                    val fileName = CacheManager.md5(source.api) ?: UUID.randomUUID().toString()
                    val file = File(dir, fileName)
                    var cached: List<Moments>? = null
                    try {
                        cached = if (file.exists()) {
                            val stream = FileInputStream(file)
                            // The buffer is sized by available() and filled by one read call
                            // before decrypting.
                            val bytes = ByteArray(stream.available())
                            stream.use { it.read(bytes) }
                            // Gson needs the full List<Moments> type to build Moments elements, so
                            // the type is given as a ParameterizedTypeImpl.
                            val type = ParameterizedTypeImpl(List::class.java, arrayOf<Type>(Moments::class.java))
                            val gson = Gson()
                            // The file holds encrypted JSON. It is decrypted with the cache key
                            // and IV, then decoded as UTF-8 before parsing.
                            val decrypted = AesCipher(CacheManager.cipherKey(), CacheManager.cipherIv()).decryptBytes(bytes)
                            val result = gson.fromJson<List<Moments>>(String(decrypted, Charsets.UTF_8), type)
                            stream.close()
                            result
                        } else {
                            null
                        }
                    } catch (e: Exception) {
                        if (file.exists()) {
                            file.delete()
                        }
                        e.printStackTrace()
                    }
                    data = cached?.toMutableList()
                }
                // When no cache file existed, the list is empty here, and an empty list is what
                // gets saved.
                val moments = data ?: arrayListOf()
                moments.removeAll { it.id == event.model.id }
                // A fresh UserMomentsRequest for the same user is asked for its cache and saves
                // the pruned list.
                UserMomentsRequest(userId).cache?.save(moments)
                // When every moment row is deleted, the row just above the first one, expected to
                // be the moments title, is removed too. Example: title at 20 and the only moment
                // at 21 give RemoveData([21, 20]).
                if (allSize.size == mDelete.size) {
                    mDelete.add(mDelete.first() - 1)
                }
                RemoveData(mDelete).toObservable()
            } else {
                Observable.empty()
            }
        }
    )


    /**
     * super.initBinding runs first, then the keyboard listeners, then the subscriptions below,
     * each added to disposables.
     */
    override fun initBinding() {
        super.initBinding()
        initKeyboard()


        // The refresh is started and its result is not used here.
        OrderCache.refresh(true).subscribe().addTo(disposables)


        // Keeps the avatar header in step with the list while the first item is visible
        recyclerView
                .scrollEvents()
                .map { recyclerView.layoutManager }
                .ofType(LinearLayoutManager::class.java)
                .map { it.findFirstVisibleItemPosition() }
                .filter { it == 0 }
                .subscribe{
                    // Only acts while item 0, the avatar header, is the first visible item. Its
                    // itemView.top, which goes negative as it scrolls up, is passed to the
                    // avatarLayout in that header.
                    val holder = recyclerView.findViewHolderForAdapterPosition(it)
                    holder?.itemView?.find<TranslateSquareLayout>(R.id.avatarLayout)?.setScrollTop(holder.itemView.top)
                }.addTo(disposables)


        // Load failures count only when they are for this userId. The code goes to
        // handleErrorCode, which picks the no-data layout.
        RxBusUtils
                .observe(RequestSudyDetailFailed::class.java)
                .filter { it.userId==userId }
                .map { it.errorCode }
                .subscribe { applyErrorCode(it) }
                .addTo(disposables)



        // A message tap can come from the bus or from the message icon. It is ignored until a
        // profile row has set model, then passes through the blocked check with a
        // ShowMessageAction object as the action.
        Observable
                .merge(
                        RxBusUtils
                                .observe(ProfileMessageTapped::class.java),
                        findViewById<ImageView>(ViewIds.message)
                                .clicks())
                .subscribe {
                    if (this::model.isInitialized){
                        this.callRunIfNotBlocked (ShowMessageAction(this))
                    }
                }.addTo(disposables)


        // Same gating as the message tap, for the sugar icon and SendSugarTapped events.
        Observable
                .merge(
                        RxBusUtils
                                .observe(SendSugarTapped::class.java),
                        findViewById<ImageView>(ViewIds.sugar)
                                .clicks())
                .subscribe {
                    if (this::model.isInitialized){
                        this.callRunIfNotBlocked (ShowGiftPermissionAction(this))
                    }
                }.addTo(disposables)



        // Unlike the other taps, this path does not check model; it only goes through the blocked
        // check.
        RxBusUtils.observe(InviteVerifyEvent::class.java).subscribe {
            this.callRunIfNotBlocked(ShowVerifyDialogAction(this))
        }.addTo(disposables)


        // Contact purchase: the request runs per event with its isCoins flag,
        // ShowContactInfoDialog is posted, the coin count is fetched again, and on the main thread
        // the event is logged, the user is marked as being liked and the contact dialog opens. The
        // remaining views string is parsed to an int; null or non-numeric text gives 0.
        RxBusUtils
                .observe(RequestContact::class.java)
                .filter { this::model.isInitialized }
                .flatMap { event ->
                    userId
                            .run { ViewContactInfoRequest(this@UserProfileActivity, this, event.isCoins) }
                            .run { request() }
                            .showLoading(150)
                            .map { event.isCoins }
                }
                .catchError(true)
                .doOnNext{ RxBusUtils.post(ShowContactInfoDialog) }
                .flatMap {
                    // Coin purchases wait 1600 ms before the coin fetch, others go on at once. The
                    // emitted numbers are not used.
                    if (it) {
                        Observable.timer(1600, TimeUnit.MILLISECONDS)
                    } else {
                        Observable.just(1L)
                    }
                }
                .flatMap { CoinManager.fetchCoinNumber() }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    FirebaseAnalytics.getInstance(app).logEvent(EventNames.profileContactBuysuccess,null)
                    UserDetailRequest(this.userId).setBeingLiked()
                    ContactInfoDialog(this,this.model.second.contact_info, UserService.stateInfo?.contact_remaining_views?.toIntOrNull() ?: 0).show()
                }
                .addTo(disposables)

        // The ad-based path: same dialog flow, without the coin refetch, the wait or the analytics
        // event.
        RxBusUtils.observe(RequestContactByAds::class.java).filter { this::model.isInitialized }.flatMap {
                    ContactInfoRequest(userId)
                            .request()
                            .showLoading(250)
        }.doOnNext{
            RxBusUtils.post(ShowContactInfoDialog)
        }.subscribe{
            Timber.e("asdhjfdslkjflksda1111111111s")
            UserDetailRequest(userId).setBeingLiked()
            ContactInfoDialog(this, this.model.second.contact_info,UserService.stateInfo?.contact_remaining_views?.toIntOrNull() ?: 0).show()
        } .addTo(disposables)


        // Takes the first cached sugar whose is_function_sugar is "1" and plays its animation with
        // the event's number. If none matches, nothing happens.
        RxBusUtils.observe(ProfileShowAnim::class.java).subscribe {
            SugarListRequest.readCache().find {
                it.is_function_sugar == "1"
            }?.run { animFragment.showAnim(this,it.number) }
        }.addTo(disposables)


        // The event's enabled flag becomes hasLoaded, which runIfNotBlocked checks.
        RxBusUtils
                .observe(FlagHolder2::class.java)
                .subscribe {
                    this.setMessagesBlocked(it.enabled)
                }
                .addTo(disposables)


        // Success toasts show only while resumed. throttleFirst lets through one per 1500 ms and
        // drops the rest in that window, and each shows as a top Flashbar for 2500 ms.
        RxBusUtils
                .observe(ShowSuccessToast::class.java)
                .filter { isActivatedForInteraction() }
                .throttleFirst(1500,TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    Flashbar.Builder(this).apply {
                        gravity(Flashbar.Gravity.TOP)
                        duration(2500)
                        castShadow(false)
                        backgroundColor(ResourceUtils.getColor(R.color.c56))
                        message(it.message)
                    }.build().show()
                }
                .addTo(disposables)
        // Failure toasts are throttled before the message filter, so an unlisted failure can start
        // the 1500 ms window and suppress a listed one right after. Only the messages listed below
        // are shown, since canShowToast returns false.
        RxBusUtils
                .observe(ShowFailedToast::class.java)
                .filter { isActivatedForInteraction() }
                .throttleFirst(1500,TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .filter {
                    // For privilege_moment, the string minus its last 15 characters is matched as
                    // a substring rather than compared whole.
                    it.message == getString(R.string.privilege_message_fm) ||
                            it.message == getString(R.string.after_passing_the_profile_review_invite) ||
                            it.message == getString(R.string.after_passing_the_profile_review_sugar) ||
                            it.message.contains(getString(R.string.privilege_moment).dropLast(15)) ||
                            it.message == getString(R.string.after_passing_the_profile_review_you_can_comment_on_answers) ||
                            it.message == getString(R.string.err_50088) ||
                            it.message == getString(R.string.daddy_cannot_see_me) ||
                            it.message == getString(R.string.baby_cannot_see_me) ||
                            it.message == getString(R.string.after_passing_the_profile_review_message_) ||
                            it.message == getString(R.string.after_passing_the_profile_review_moment) ||
                            it.message == getString(R.string.error_take_order) ||
                            it.message == getString(R.string.err_60030) ||
                            it.message == getString(R.string.error_user_certify_failed) ||
                            it.message == getString(R.string.oops_no_internect) ||
                            it.message == getString(R.string.companion_close_action_toast) ||
                            it.message == "Can only be seen once a day"
                }
                .subscribe {
                    Flashbar.Builder(this).apply {
                        gravity(Flashbar.Gravity.TOP)
                        duration(2500)
                        castShadow(false)
                        backgroundColor(ResourceUtils.getColor(R.color.c55))
                        message(it.message)
                    }.build().show()
                }
                .addTo(disposables)

        // A BlockUser event for this user closes the screen at once. The success toast is posted
        // 200 ms later, after finish.
        RxBusUtils
                .toObservable(BlockUser::class.java)
                .subscribe {
                    if (it.user == userId) {
                        Handler().postDelayed({ RxBusUtils.post(ShowSuccessToast(getString(R.string.success))) }, 200)
                        finish()
                    }
                }
                .addTo(disposables)
        // A successful super like of this user closes the profile, which is the exit after the
        // superLike button in tapit mode.
        RxBusUtils.observe(SuperLikeSuccess::class.java).filter { it.userId == userId }.subscribe {
            finish()
        }.addTo(disposables)
    }

    /**
     * Makes the moments title appear once per profile load. It is reset by each profile row and
     * set when the title row emits.
     */
    private var addTitle = false

    /**
     * androidKeyboard already exists here, because property initializers run at construction,
     * before initView. It is attached before super.initView and detached in onDestroy.
     */
    override fun initView(savedInstanceState: Bundle?) {
        androidKeyboard.attach(this)
        super.initView(savedInstanceState)
        val eventName = EventNames.profile
        FirebaseAnalytics.getInstance(app).logEvent(eventName, null)
        // The status bar is see-through; topLayout is padded below it.
        window.statusBarColor = Color.TRANSPARENT
        findViewById<LinearLayout>(ViewIds.topLayout).setPadding(0, getStatusBarHeight(), 0, 0)
        // Both bottom bars get the navigation bar height as bottom padding, so their buttons sit
        // above it.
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
        // Own profile: the edit icon opens profile editing once model is loaded. The list's bottom
        // padding is 60 dp plus half the navigation bar. Example: at 3x density with a 144 px bar,
        // 180 + 72 = 252 px.
        if (UserService.user?.user_id == userId) {
            findViewById<ImageView>(ViewIds.editBtn).setImageResource(R.mipmap.btn_profile_edit)
            findViewById<ImageView>(ViewIds.sugar).visibility = View.GONE
            findViewById<ImageView>(ViewIds.message).visibility = View.GONE
            findViewById<ImageView>(ViewIds.editBtn).setOnClickListener {
                if (!this::model.isInitialized) return@setOnClickListener
                EditProfileActivity.preloadAndStart(this@UserProfileActivity)
                    .subscribe().addTo(disposables)
            }
            val yExtra =
                ResourceUtils.dpToPx(60).toInt() + computeNavigationBarHeight(this) / 2
            recyclerView.setPadding(
                recyclerView.paddingLeft,
                recyclerView.paddingTop,
                recyclerView.paddingRight,
                yExtra
            )
        } else {
            // Another user's profile leaves room for the taller bottom bar: 106 dp plus half the
            // navigation bar. Example: 318 + 72 = 390 px at 3x density.
            val yExtra =
                ResourceUtils.dpToPx(106).toInt() + computeNavigationBarHeight(this) / 2
            recyclerView.setPadding(
                recyclerView.paddingLeft,
                recyclerView.paddingTop,
                recyclerView.paddingRight,
                yExtra
            )
            supportFragmentManager.beginTransaction()
                .replace(R.id.animLayout, animFragment)
                .commit()
            findViewById<ImageView>(ViewIds.editBtn).setImageResource(R.mipmap.btn_profile_more)
            findViewById<ImageView>(ViewIds.sugar).visibility = View.VISIBLE
            findViewById<ImageView>(ViewIds.message).visibility = View.VISIBLE
            findViewById<ImageView>(ViewIds.editBtn).setOnClickListener {
                if (!this::model.isInitialized) return@setOnClickListener
                // In the more menu, index 1 opens the report screen and every other index opens
                // the block confirmation, titled with model.first.realname.
                MaterialDialog(this).listItems(R.array.profile_more_arr) { _, index, _ ->
                    if (index == 1) {
                        ReportActivity.start(
                            this@UserProfileActivity,
                            "user",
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
                                // The block request's subscription is added to disposables.
                                // Nothing else happens here on success.
                                BlockUserRequest(userId).request().subscribe()
                                    .addTo(disposables)
                            }
                            negativeButton(R.string.cancel)
                        }
                    }
                }.show()
            }
        }
        // Runs after the branches above, so for an excluded viewed id it hides editBtn even though
        // a listener was just set.
        updateUserIdViews()
        findViewById<ImageView>(ViewIds.backBtn).setOnClickListener {
            onBackPressed()
        }
        // Send needs a moment set by a comment tap and non-empty text. A top-level comment passes
        // "" as the reply user id.
        findViewById<ImageView>(ViewIds.send)?.setOnClickListener {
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
        // Hidden until the watcher below sees text. It is visible exactly when the field is
        // non-empty.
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
        recyclerView.scrollStateChanges().subscribe {
            hideKeyboard()
        }.addTo(disposables)
        // In tapit mode, like and dislike post their event and close the screen, while superLike
        // opens the super-like screen. All three do nothing until model is loaded.
        if (fromTapit()) {
            findViewById<LinearLayout>(ViewIds.bottomBar).visibility = View.GONE
            findViewById<LinearLayout>(ViewIds.tapitBottomBar).visibility = View.VISIBLE
            findViewById<ImageView>(ViewIds.dislike).setOnClickListener {
                if (!this::model.isInitialized) return@setOnClickListener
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

    /**
     * Stops voice playback and detaches the keyboard helper before the base teardown.
     */
    override fun onDestroy() {
        VoicePlayerHub.stop()
        androidKeyboard.detach()
        super.onDestroy()
    }

    /**
     * Stops voice playback whenever the screen leaves the foreground.
     */
    override fun onPause() {
        VoicePlayerHub.stop()
        super.onPause()
    }

    /**
     * Picks one branch per row, checking profile, then stories, then moments. If a row carries
     * more than one, only the first non-null is used.
     */
    override fun buildItem(
        position: Int,
        model: ProfileData
    ): Observable<RecyclerItemViewModel<out IModel>> {
        val profile = model.profile
        val stories = model.stories
        val moments = model.moments
        return when {
            profile != null -> {
                // Order matters: addTitle is reset, model is assigned, then detailLazy is
                // replaced, so buildViewModels reads a presenter built from this row.
                addTitle = false
                this.model = profile
                detailLazy = lazy { ItemProfileAvatarPresenter(this.model.first, this.model.second) }
                sexFilter = this.model.first.sex_filter
                buildViewModels()
            }
            stories != null -> {
                // An empty story list emits nothing. A non-empty one emits the header and then the
                // story strip.
                Observable.concat(
                    if (stories.isNotEmpty())
                        ItemProfileStoryHeader().toObservable() else Observable.empty(),
                    if (stories.isNotEmpty())
                        ItemProfileStoryViewModel(stories).toObservable() else Observable.empty()
                )
            }
            moments != null -> {
                // The title reads this.model, so a profile row must come first. doOnNext flips
                // addTitle when the title emits, and later moments rows add only moment items.
                Observable.concat(
                    if (!addTitle) ProfileMomentsTitleViewModel(this.model.second).toObservable()
                        .doOnNext {
                            addTitle = true
                        } else Observable.empty(),
                    moments.toRecyclerModel().toObservable()
                )
            }
            else -> {
                // A row with no profile, stories or moments adds nothing.
                Observable.empty()
            }
        }
    }

    /**
     * The first matching type wins. Any view model that matches none of these types is drawn by
     * ItemProfileUsernameView.
     */
    override fun createItemView(item: RecyclerItemViewModel<out IModel>): IView<*, *> = when (item) {
        // Income-verified profiles get the income badge, all others the beauty badge
        is ItemProfileAvatarPresenter -> ItemProfileAvatarView(if ((model.first.verify_type == "daddy_income")) VerifyType.INCOME else VerifyType.BEAUTY, fromTapit)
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
        is ItemMomentsViewModel -> ItemMomentsItemView(this, hideComments = false, isVip = true)
        is ProfileQuestionViewModel -> ProfileQuestionItemBinder()
        is ItemProfileStoryViewModel -> ItemProfileStoryView()
        is ProfileScrollServiceViewModel -> ItemProfileScrollServiceView()
        is ProfileServiceLanguagesModel -> ProfileServiceLanguagesView()

        else -> ItemProfileUsernameView()
    }

    /**
     * Base list state changes draw nothing extra on this screen.
     */
    override fun renderState(state: BaseListModel) {
    }

    // The toasts are shown by the handlers in initBinding, the failures only for the listed messages.
    override fun canShowToast(): Boolean = false

    override fun onDispatchTouch(event: MotionEvent) {
    }

    /**
     * The list shows only what the request emits. No paging is triggered by scrolling.
     */
    override fun isLoadMoreEnabled(): Boolean {
        return false
    }

    /**
     * Left empty so the base class shows no error layout of its own; handleErrorCode calls the
     * base version directly when it needs it.
     */
    override fun showErrorLayout(view: View) {
    }

    /**
     * Left empty; the no-data layout appears only through showNoDataLayout3.
     */
    override fun showNoDataLayout(view: View) {
    }

    /**
     * The moment that a send comments on. It is set by a comment tap and cleared 200 ms after the
     * keyboard closes.
     */
    private var momentsModel: ItemMomentsModel? = null
    /**
     * The comment being replied to, or null for a top-level comment on momentsModel.
     */
    private var commentModel: ItemMomentsCommentModel? = null

    // ClearCommentRunnable clears the reply target through these.
    fun setMomentsModel(model: ItemMomentsModel?) { momentsModel = model }
    /**
     * Public setters, so the reply target can be changed from outside this class.
     */
    fun setCommentModel(model: ItemMomentsCommentModel?) { commentModel = model }

    /**
     * Created with the activity. initView attaches it and onDestroy detaches it.
     */
    private var androidKeyboard = SoftKeyboardHelper()

}
