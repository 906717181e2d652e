/*
 * Runs the signed-in home screen. initView checks the stored user and either leaves for login or
 * registration or builds the bottom tabs, and initBinding then subscribes to bus events and a
 * one-off visitor prompt, keeping them in disposables. showTab swaps fragments by tag, keeping one
 * fragment per tab plus a "gps" placeholder while find or cards has no location. The "data" extra
 * (register or login) decides what opens on top, both on first creation and again on each new
 * intent. Badges are re-read every three seconds between onResume and onPause.
 */
package com.ixbeno.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import com.adgvcxz.addTo
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.torririx.base.util.LocationChanged
import com.torririx.base.util.ShowFailedToast
import com.torririx.base.util.ex.RxBusUtils
import com.torririx.base.util.ex.post
import com.torririx.base.util.ex.postStick
import com.sudy.dating.R
import com.ixbeno.UserService
import com.ixbeno.content.request.VisitorList
import com.ixbeno.dialog.TrialRegisterDialog
import com.ixbeno.dialog.VisitorDialog
import com.ixbeno.network.base.BaseListRequest
import com.ixbeno.network.request.account.LikeVisitorCountFetcher
import com.ixbeno.network.request.sugar.VipPriceRequest
import com.ixbeno.ui.base.EmptyActivity
import com.ixbeno.ui.common.AddInfoActivity
import com.ixbeno.ui.common.NoGpsFragment
import com.ixbeno.ui.find.FindMainFragment
import com.ixbeno.ui.find.moments.MomentsStoryFragment
import com.ixbeno.ui.me.MeFragment
import com.ixbeno.ui.message.SugarTipsActivity
import com.ixbeno.ui.message.follow.FollowActivity
import com.ixbeno.ui.message.like.LikeActivity
import com.ixbeno.ui.message.moments.MomentsNewsActivity
import com.ixbeno.ui.message.sugar.SugarActivity
import com.ixbeno.ui.message.visitor.VisitorListActivity
import com.ixbeno.ui.register.LoginActivity
import com.ixbeno.ui.register.RegisterVipActivity
import com.ixbeno.ui.register.SelectGenderActivity
import com.ixbeno.ui.tapit.TapitFilterActivity
import com.ixbeno.ui.tapit.TapitFragment
import com.ixbeno.ui.unavailable.UnavailableActivity
import com.ixbeno.utils.CacheCleared
import com.ixbeno.utils.SessionEnded
import com.ixbeno.utils.CloseUnavailable
import com.ixbeno.utils.GoToLogin
import com.ixbeno.utils.VerifyHidden
import com.ixbeno.utils.VerifyStateChanged
import com.ixbeno.utils.OpenCompanion
import com.ixbeno.utils.PassedByAdmin
import com.ixbeno.utils.RevealVerify
import com.ixbeno.utils.CompanionServiceOpen
import com.ixbeno.utils.VotedOut
import com.ixbeno.utils.TrialDialogEvent
import com.ixbeno.utils.UnreadCountManager
import com.ixbeno.utils.extensions.startVipActivity
import com.ixbeno.utils.location.LocationHelper
import com.ixbeno.utils.pay.PayRoute
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.rong.imkit.fragment.ConversationListFragment
import org.jetbrains.anko.startActivity
import java.util.concurrent.TimeUnit

/**
 * The launcher and the task root: sends a visitor with no account to the login landing and a half
 * registered one back to registration; otherwise starts the session work and shows the five tabs.
 */
class MainActivity : EmptyActivity() {

    /**
     * register and login are the values of the "data" extra. When the extra is missing it reads as
     * 0, and onEntry then opens nothing extra.
     */
    companion object {
        const val register = 1
        const val login = 2

        /**
         * Brings the running instance to the front (onNewIntent) or starts one; type is register
         * or login and picks what opens on top of the tabs.
         */
        fun start(context: Context, type: Int) {
            context.startActivity(Intent(context, MainActivity::class.java).apply {
                putExtra("data", type)
                // CLEAR_TOP with SINGLE_TOP closes screens above an existing instance and delivers
                // the intent to onNewIntent instead of creating a second one.
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                // Starting an activity from a non-Activity context requires NEW_TASK; an Activity
                // context stays in its current task.
                if (context !is Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            })
        }
    }

    override val layoutId: Int = R.layout.activity_main

    /**
     * The menu id of the selected bottom tab. It is saved in onSaveInstanceState under "tab" and
     * restored in initView.
     */
    private var currentTab = R.id.tabFind
    /**
     * Holds only the badge polling started in onResume, so onPause can stop it without touching
     * the event subscriptions in disposables.
     */
    private val badgeDisposables = CompositeDisposable()

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        val user = UserService.user
        // The rule LoginActivity and ThirdLoginRequest apply: type, name and avatar make a
        // registration complete.
        if (user == null || user.type.isEmpty() || user.realname.isEmpty() || user.avatar.isEmpty()) {
            // With no user at all, the login landing opens. A user missing type, name or avatar
            // resumes at gender selection.
            if (user == null) startActivity<LoginActivity>() else startActivity<SelectGenderActivity>()
            // finish and return skip all tab setup; initBinding checks isFinishing, so it also
            // does nothing in this case.
            finish()
            return
        }
        UserService.loadUserData()
        // The task root: its toolbar has no up button.
        supportActionBar?.setDisplayHomeAsUpEnabled(false)
        // Each of these rows opens its own list screen with a plain intent. Four of them also show
        // counts, set in updateBadges.
        listOf(R.id.messageLikes to LikeActivity::class.java, R.id.messageVisitors to VisitorListActivity::class.java,
                R.id.messageFollowers to FollowActivity::class.java, R.id.messageSugars to SugarActivity::class.java,
                R.id.messageComments to MomentsNewsActivity::class.java).forEach { (id, screen) ->
            findViewById<View>(id).setOnClickListener { startActivity(Intent(this, screen)) }
        }
        // After recreation the saved tab wins. Otherwise the field's default, find, is shown.
        currentTab = savedInstanceState?.getInt("tab", currentTab) ?: currentTab
        findViewById<BottomNavigationView>(R.id.mainNavigation).apply {
            // selectedItemId is set before the listener is attached, so it selects the item
            // without calling showTab. showTab runs once, explicitly, below.
            selectedItemId = currentTab
            setOnItemSelectedListener {
                showTab(it.itemId)
                true
            }
        }
        showTab(currentTab)
        // This is checked on every creation, recreation included. showUnavailable never stacks a
        // second unavailable screen.
        if (UserService.isCertificationRevoked) showUnavailable()
        // onEntry runs only on a fresh start, so a recreated activity does not reopen the sign-up
        // screens. Later intents reach onEntry through onNewIntent.
        if (savedInstanceState == null) onEntry(intent.getIntExtra("data", 0))
    }

    override fun initBinding() {
        super.initBinding()
        if (isFinishing) return
        // The visitor prompt is offered only to a non-VIP user who arrived through login.
        val fetchVisitors = intent.getIntExtra("data", 0) == login && !UserService.isVip
        // The fetched count is dropped unless fetchVisitors holds and its like flag is false.
        // Otherwise the first page of visitors is requested with refresh true and paired with the
        // count. The dialog shows up to four visitors, and never for an empty page.
        LikeVisitorCountFetcher().fetchLikeVisitorCount()
                .filter { fetchVisitors && !it.like }
                .flatMap { count -> BaseListRequest(VisitorList()).requestList(true).map { count.count to it } }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { (count, visitors) ->
                    if (visitors.isNotEmpty()) VisitorDialog(this, count.toString(), visitors.take(4)).show().subscribe().addTo(disposables)
                }.addTo(disposables)
        // The session ended: back to the login landing (unless a screen already went there),
        // closing what waits for it.
        on(SessionEnded::class.java) {
            GoToLogin.post()
            if (!isFinishing) {
                startActivity<LoginActivity>()
                finish()
            }
        }
        // Verification failed, was revealed or hidden: the me tab re-reads its entry.
        on(VerifyStateChanged::class.java) { RevealVerify.post() }
        on(VerifyHidden::class.java) { RevealVerify.post() }
        // Voted out: the profile is unavailable until an admin passes it again.
        on(VotedOut::class.java) { showUnavailable() }
        // PassedByAdmin is only forwarded as CloseUnavailable, for whichever screen listens for
        // it.
        on(PassedByAdmin::class.java) { CloseUnavailable.post() }
        on(CacheCleared::class.java) { ShowFailedToast(getString(R.string.start_vip_not_confirmed)).post() }
        // The server's parameters keep the companion service open.
        on(CompanionServiceOpen::class.java, true) { OpenCompanion.postStick() }
        // Sign-up closed its premium offer: the trial offer follows.
        on(TrialDialogEvent::class.java) {
            // Only the first price option is offered; if that entry is null, no dialog shows.
            VipPriceRequest.getPriceOptions()[0]?.let { TrialRegisterDialog(this, it).show() }
        }
        // A location arrived: the tabs that asked for it show their content.
        on(LocationChanged::class.java) {
            // This acts only while some gps placeholder exists: the placeholders are removed and
            // the current tab is rebuilt. showTab checks the location again, so the tab gets its
            // real fragment once a location is known.
            if (hasLocationGate()) {
                supportFragmentManager.beginTransaction().apply {
                    // Every gps placeholder is removed, not just the current tab's, so the other
                    // location tab is created fresh when it is next selected.
                    supportFragmentManager.fragments.filter { it.tag?.startsWith("gps") == true }.forEach { remove(it) }
                }.commitNow()
                showTab(currentTab)
            }
        }
    }

    /**
     * Subscribes to one bus event type and runs action on the main thread. The subscription lives
     * in disposables; sticky picks RxBusUtils.toStickObservable instead of toObservable.
     */
    private fun <T> on(type: Class<T>, sticky: Boolean = false, action: (T) -> Unit) {
        (if (sticky) RxBusUtils.toStickObservable(type) else RxBusUtils.toObservable(type))
                .observeOn(AndroidSchedulers.mainThread()).subscribe { action(it) }.addTo(disposables)
    }

    /**
     * After sign-up: the profile details to complete, under the premium offer (the trial offer for
     * a baby, which follows on TrialDialogEvent).
     */
    private fun onEntry(type: Int) {
        if (type == register) {
            startActivity<AddInfoActivity>()
            // When isTypeD is true, the user gets the VIP screen with the DaddyRegisterVip route;
            // any other user gets RegisterVipActivity.
            if (UserService.isTypeD()) startVipActivity(type = 0, payRoute = PayRoute.DaddyRegisterVip)
            else startActivity<RegisterVipActivity>()
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes later reads of intent see this extra rather than the one the activity
        // was launched with.
        setIntent(intent)
        onEntry(intent.getIntExtra("data", 0))
    }

    private fun showUnavailable() {
        // Nothing starts if UnavailableActivity reports it is already shown, so repeated VotedOut
        // events still open only one screen.
        if (!UnavailableActivity.isInUnavailable()) startActivity<UnavailableActivity>()
    }

    /**
     * Only find and cards depend on the location. Once a location is known, they skip the gps
     * placeholder.
     */
    private fun needsLocation(tab: Int) = (tab == R.id.tabFind || tab == R.id.tabCards) && LocationHelper.getLocation() == null

    private fun hasLocationGate() = supportFragmentManager.fragments.any { it.tag?.startsWith("gps") == true }

    /**
     * Any id other than the four listed, the me tab included, gets MeFragment.
     */
    private fun createTab(tab: Int): Fragment = when (tab) {
        R.id.tabFind -> FindMainFragment()
        R.id.tabCards -> TapitFragment()
        R.id.tabMoments -> MomentsStoryFragment()
        R.id.tabMessages -> ConversationListFragment()
        else -> MeFragment()
    }

    /**
     * Tabs are created on first selection and kept: the others are hidden, not destroyed. Find and
     * cards ask for the location first while none is known.
     */
    private fun showTab(tab: Int) {
        currentTab = tab
        // Example: cards with no location uses the tag "gps" plus its id and a NoGpsFragment. Once
        // a location exists, the same tab uses "tab" plus its id, so the two never share a
        // fragment.
        val tag = if (needsLocation(tab)) "gps$tab" else "tab$tab"
        supportFragmentManager.beginTransaction().apply {
            // Every other fragment, gps placeholders included, is hidden rather than removed, so
            // each keeps its state.
            supportFragmentManager.fragments.filter { it.tag != tag }.forEach { hide(it) }
            val fragment = supportFragmentManager.findFragmentByTag(tag)
            if (fragment == null) add(R.id.mainContent, if (needsLocation(tab)) NoGpsFragment() else createTab(tab), tag)
            else show(fragment)
        }.commitNow()
        // The toolbar title follows the title of the selected menu item.
        supportActionBar?.title = findViewById<BottomNavigationView>(R.id.mainNavigation).menu.findItem(tab).title
        findViewById<View>(R.id.messageHeader).isVisible = tab == R.id.tabMessages
        // The tips screen opens each time messages is selected while the "SugatTips" flag is
        // false. With a null userCache, the comparison with false fails, so nothing opens.
        if (tab == R.id.tabMessages && UserService.userCache?.getBoolean("SugatTips", false) == false) {
            startActivity<SugarTipsActivity>()
        }
        // This re-runs onPrepareOptionsMenu so the filter item follows the tab.
        invalidateOptionsMenu()
        updateBadges()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_main, menu)
        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        // The filter item shows only on the cards tab; it opens TapitFilterActivity in
        // onOptionsItemSelected.
        menu.findItem(R.id.tapitFilter)?.isVisible = currentTab == R.id.tabCards
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.tapitFilter) startActivity<TapitFilterActivity>()
        return super.onOptionsItemSelected(item)
    }

    /**
     * The counters live in UnreadCountManager and change as lists are loaded or opened, so they
     * are read again while this screen is in front.
     */
    private fun updateBadges() {
        // Each Triple holds a row id, its label string and its unread count.
        val counts = listOf(Triple(R.id.messageLikes, R.string.start_likes, UnreadCountManager.getLike()),
                Triple(R.id.messageFollowers, R.string.start_followers, UnreadCountManager.getFollow()),
                Triple(R.id.messageSugars, R.string.start_sugars, UnreadCountManager.getSugar()),
                Triple(R.id.messageComments, R.string.start_comments, UnreadCountManager.getComment()))
        counts.forEach { (id, label, count) ->
            findViewById<TextView>(id).text = if (count > 0) getString(R.string.start_header_count, getString(label), count) else getString(label)
        }
        val navigation = findViewById<BottomNavigationView>(R.id.mainNavigation)
        // The messages badge adds unread messages to likes, followers and sugars, the first three
        // rows; comments count toward moments instead. Example: 2 messages, 1 like, 0 followers
        // and 3 sugars give 6.
        listOf(R.id.tabMessages to UnreadCountManager.getMessage() + counts.take(3).sumOf { it.third },
                R.id.tabMoments to UnreadCountManager.getComment()).forEach { (tab, count) ->
            navigation.getOrCreateBadge(tab).apply {
                number = count
                // A count of zero hides the badge instead of showing 0.
                isVisible = count > 0
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // A screen that initView already sent to login or registration starts no polling.
        if (isFinishing) return
        // The interval ticks at once and then every 3 seconds. Its ticks arrive off the main
        // thread and are moved onto it for the view updates.
        Observable.interval(0, 3, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe { updateBadges() }.addTo(badgeDisposables)
    }

    override fun onPause() {
        super.onPause()
        // clear, not dispose, keeps the container usable, so the next onResume can add a new
        // interval to it.
        badgeDisposables.clear()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // initView reads this back to reselect the same tab after recreation.
        outState.putInt("tab", currentTab)
    }
}
