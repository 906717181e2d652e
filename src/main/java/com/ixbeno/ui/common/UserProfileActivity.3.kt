package com.ixbeno.ui.common

import android.content.Context
import android.os.Handler
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import com.adgvcxz.addTo
import com.andrognito.flashbar.Flashbar
import com.google.firebase.analytics.FirebaseAnalytics
import com.torririx.base.util.ShowFailedToast
import com.torririx.base.util.ShowSuccessToast
import com.torririx.base.util.ex.ResourceUtils
import com.torririx.base.util.ex.RxBusUtils
import com.torririx.base.util.ex.catchError
import com.jakewharton.rxbinding3.recyclerview.scrollEvents
import com.jakewharton.rxbinding3.view.clicks
import com.sudy.dating.R
import com.ixbeno.UserService
import com.ixbeno.ViewIds
import com.ixbeno.content.other.ProfileData
import com.ixbeno.content.response.UserDetail
import com.ixbeno.content.response.UserProfile
import com.ixbeno.dialog.ContactInfoDialog
import com.ixbeno.network.request.UserDetailRequest
import com.ixbeno.network.request.account.ContactInfoRequest
import com.ixbeno.network.request.account.ViewContactInfoRequest
import com.ixbeno.network.request.sugar.SugarListRequest
import com.ixbeno.ui.base.BaseRequestListActivity
import com.ixbeno.utils.BlockUser
import com.ixbeno.utils.CoinManager
import com.ixbeno.utils.DefaultHolder
import com.ixbeno.utils.EventNames
import com.ixbeno.utils.FlagHolder2
import com.ixbeno.utils.IdleSignal
import com.ixbeno.utils.NullState
import com.ixbeno.utils.OrderCache
import com.ixbeno.utils.ProfileShowAnim
import com.ixbeno.utils.RequestContact
import com.ixbeno.utils.RequestSudyDetailFailed
import com.ixbeno.utils.ShowContactInfoDialog
import com.ixbeno.utils.SuperLikeSuccess
import com.ixbeno.utils.UtilsSingleton
import com.ixbeno.utils.extensions.app
import com.ixbeno.utils.extensions.showLoading
import com.ixbeno.widgets.TranslateSquareLayout
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import org.jetbrains.anko.find
import org.jetbrains.anko.internals.AnkoInternals
import timber.log.Timber
import java.util.concurrent.TimeUnit

/**
 * Profile screen for the user given by the "data" extra. Every subscription made here is added to
 * disposables.
 */
class UserProfileActivity: BaseRequestListActivity<ProfileData>() {

    lateinit var model: Pair<UserProfile, UserDetail>

    /**
     * Reads the key written by start(). If the extra is missing, the id is empty and the userId
     * filters below never match a real user.
     */
    private val userId by lazy { intent.getStringExtra("data") ?: "" }
    private val animFragment by lazy { AnimFragment() }
    override fun initBinding3() {
        super.initBinding3()
        initKeyboard4();


        OrderCache.refresh(true).subscribe().addTo(disposables)


        // Keeps the avatar header in step with the list while the first item is visible
        recyclerView
                .scrollEvents()
                .map { recyclerView.layoutManager }
                .ofType(LinearLayoutManager::class.java)
                .map { it.findFirstVisibleItemPosition() }
                .filter { it == 0 }
                .subscribe{
                    // This only runs when item 0 is the first visible item. Its top offset goes
                    // below zero as it scrolls up, and that drives the avatar layout.
                    val holder = recyclerView.findViewHolderForAdapterPosition(it)
                    holder?.itemView?.find<TranslateSquareLayout>(R.id.avatarLayout)?.setScrollTop(holder.itemView.top)
                }.addTo(disposables)


        // Only errors for the profile shown here are applied.
        RxBusUtils
                .observe(RequestSudyDetailFailed::class.java)
                .filter { it.userId==userId }
                .map { it.errorCode }
                .subscribe { applyErrorCode(it) }
                .addTo(disposables)



        Observable
                .merge(
                        RxBusUtils
                                .observe(DefaultHolder::class.java),
                        findViewById<ImageView>(ViewIds.message)
                                .clicks())
                .subscribe {
                    // Taps or events that arrive before model is loaded are dropped.
                    if (this::model.isInitialized){
                        this.callRunIfNotBlocked (ShowMessageAction(this))
                    }
                }.addTo(disposables)


        Observable
                .merge(
                        RxBusUtils
                                .observe(NullState::class.java),
                        findViewById<ImageView>(ViewIds.sugar)
                                .clicks())
                .subscribe {
                    if (this::model.isInitialized){
                        this.callRunIfNotBlocked (ShowGiftPermissionAction(this))
                    }
                }.addTo(disposables)



        RxBusUtils.toObservable(UtilsSingleton::class.java).subscribe {
            this.callRunIfNotBlocked(ShowVerifyDialogAction(this))
        }.addTo(disposables)


        // Buys or opens the contact info. The event is ignored until model is loaded, because the
        // dialog reads model.second.contact_info. catchError(true) sits after the request, so a
        // failed request never reaches the dialog.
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
                    // A coin purchase waits 1600 ms before the coin balance is refreshed and the
                    // dialog opens. Any other event continues at once with a single dummy value.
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
                    // Remaining views fall back to 0 when the state info is missing or its count
                    // is not numeric.
                    ContactInfoDialog(this,this.model.second.contact_info, UserService.stateInfo?.contact_remaining_views?.toIntOrNull() ?: 0).show()
                }
                .addTo(disposables)

        // Second way to open the contact info, through ContactInfoRequest without coins. It also
        // waits until model is loaded.
        RxBusUtils.toObservable(IdleSignal::class.java).filter { this::model.isInitialized }.flatMap {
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


        RxBusUtils.toObservable(ProfileShowAnim::class.java).subscribe {
            // The first cached sugar flagged "1" is animated. Nothing is shown when no such entry
            // exists.
            SugarListRequest.readCache().find {
                it.is_function_sugar == "1"
            }?.run { animFragment.showAnim(this,it.number) }
        }.addTo(disposables)


        RxBusUtils
                .observe(FlagHolder2::class.java)
                .subscribe {
                    this.setMessagesBlocked(it.enabled)
                }
                .addTo(disposables)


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
        RxBusUtils
                .observe(ShowFailedToast::class.java)
                .filter { isActivatedForInteraction() }
                .throttleFirst(1500,TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .filter {
                    // Only these known failure messages get a Flashbar here. privilege_moment is
                    // matched by containment after its last 15 characters are cut off, so any
                    // message that holds that prefix passes.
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

        RxBusUtils
                .observe(BlockUser::class.java)
                .subscribe {
                    if (it.user == userId) {
                        // The success toast is posted 200 ms after finish() is called for the
                        // blocked user.
                        Handler().postDelayed({ RxBusUtils.post(ShowSuccessToast(getString(R.string.success))) }, 200)
                        finish()
                    }
                }
                .addTo(disposables)
        // A super like on this profile closes the screen.
        RxBusUtils.toObservable(SuperLikeSuccess::class.java).filter { it.userId == userId }.subscribe {
            finish()
        }.addTo(disposables)
    }


    companion object Launcher {

        fun start(context: Context,userId: String,launchTapitTab: Boolean = false ){

            AnkoInternals.internalStartActivity(context, UserProfileActivity::class.java, arrayOf("data" to userId,"data1" to launchTapitTab))

        }

    }
}
