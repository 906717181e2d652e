/*
 * Drives a swipeable card feed of TapitUser entries: the base request fragment loads pages through
 * TapItListRequest, each user becomes an item view model via createItemModel, and
 * CardLayoutManager stacks them as cards. The request's status callback switches the screen
 * between cards, loading, retry, countdown, profile-question and next-day layouts. Swipe callbacks
 * and bus events (like, dislike, super like, block, VIP, user type, filter, ad loaded) report
 * likes to the request, remove cards or send Refresh. countDown and tomorrow share tomorrowJob and
 * cancel any running countdown before starting their own; a countdown that ends without being
 * cancelled refreshes the feed.
 */
package com.ixbeno.ui.tapit

import timber.log.Timber
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.adgvcxz.addTo
import com.adgvcxz.recyclerviewmodel.Refresh
import com.adgvcxz.recyclerviewmodel.RemoveData
import com.adgvcxz.recyclerviewmodel.SetData
import com.torririx.base.cardlayoutmanager.CardEventListener
import com.torririx.base.cardlayoutmanager.CardLayoutManager
import com.torririx.base.cardlayoutmanager.CardSnapHelper
import com.torririx.base.util.ex.ResourceUtils
import com.torririx.base.util.ex.post
import com.torririx.base.util.ex.toObservable
import com.sudy.dating.R
import com.ixbeno.UserService
import com.ixbeno.parameters
import com.ixbeno.tapitInterval
import com.ixbeno.content.response.TapitUser
import com.ixbeno.items.tapit.ItemTapItModel
import com.ixbeno.items.tapit.ItemTapItStore
import com.ixbeno.items.tapit.ItemTapItView
import com.ixbeno.items.tapit.match.MatchActivity
import com.ixbeno.network.request.TapItListRequest
import com.ixbeno.ui.base.BaseRequestFragment
import com.ixbeno.ui.popularity.PopularityActivity
import com.ixbeno.utils.AdViewAdLoaded
import com.ixbeno.utils.BecomeVip
import com.ixbeno.utils.BlockUser
import com.ixbeno.utils.TapitFilterSaved
import com.ixbeno.utils.ProfileDisLike
import com.ixbeno.utils.ProfileLike
import com.ixbeno.utils.AdManager
import com.ixbeno.utils.RewardAdLoaded
import com.ixbeno.utils.SetDx
import com.ixbeno.utils.SuperLikeSuccess
import com.ixbeno.utils.UserTypeChanged
import com.ixbeno.utils.extensions.GlideBuilder
import com.ixbeno.utils.extensions.startVipActivity
import com.ixbeno.utils.pay.PayNavigator
import com.ixbeno.utils.pay.PayRoute
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.fm_tapit.*
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import org.jetbrains.anko.startActivity
import top.defaults.drawabletoolbox.DrawableBuilder
import java.util.Calendar
import java.util.concurrent.TimeUnit
import kotlin.math.max
import com.torririx.base.util.ex.RxBusUtils

class TapitFragment : BaseRequestFragment<TapitUser>() {

    /**
     * Holds the running countdown from tomorrow() or countDown(). It is checked with isInitialized because no
     * countdown exists before the first tomorrow or countDown call.
     */
    private lateinit var tomorrowJob: Job

    /** Blocks card taps while a card is dragged; ItemTapItView reads it. */
    private val itemClick = ItemClickGate()

    /** The card list's view model, the base's model. */
    private val recyclerViewModel get() = model

    override val layoutId: Int = R.layout.fm_tapit

    /**
     * The status callback runs inside view?.run, so a status that arrives while the fragment has
     * no view changes nothing; each branch sets the visibility of the card list, loading, retry,
     * nextRound and complete layouts so that only the one for that status shows.
     */
    private val request: TapItListRequest = TapItListRequest(onStatusChanged = { it, time ->
        view?.run {
            Timber.d("=== status " + it)
            when (it) {
                // Status 0 shows the card list and jumps the stack back to its first card.
                0 -> {
                    retryLayout.isVisible = false
                    loadingLayout.isVisible = false
                    nextRound.isVisible = false
                    recyclerView.isVisible = true
                    (recyclerView.layoutManager as CardLayoutManager).scrollToPosition(0)
                    completeLayout.isVisible = false
                }

                1 -> {
                    loadingLayout.isVisible = true
                    retryLayout.isVisible = false
                    nextRound.isVisible = false
                    recyclerView.isVisible = false
                    completeLayout.isVisible = false
                }

                // The plain next-day screen; tomorrow(false) keeps the watch-ads button hidden.
                TapItListRequest.tomorrow -> {
                    loadingLayout.isVisible = false
                    retryLayout.isVisible = false
                    recyclerView.isVisible = false
                    nextRound.isVisible = true
                    tomorrow(false)
                    completeLayout.isVisible = false
                }

                // The retry layout fades in from transparent over 200 ms, and tapping its hint
                // sends Refresh; the listener is set again on every status 3, replacing the
                // previous one.
                3 -> {
                    loadingLayout.isVisible = false
                    nextRound.isVisible = false
                    recyclerView.isVisible = false
                    retryLayout.isVisible = true
                    retryLayout.alpha = 0f
                    retryLayout.animate().alpha(1f).setDuration(200).start()
                    state_item_icon.setImageResource(R.mipmap.ic_tapit_retry)
                    state_item_hint.setText(R.string.retry)
                    state_item_hint.setOnClickListener {
                        viewModel.recyclerViewModel.action.onNext(Refresh)
                    }
                    state_item_subtitle.setText(R.string.retry_or_check_back_in_a_few)
                    completeLayout.isVisible = false
                }

                4 -> {
                    loadingLayout.isVisible = false
                    retryLayout.isVisible = false
                    recyclerView.isVisible = false
                    nextRound.isVisible = true
                    // time is read as a millisecond timestamp, so passed is whole seconds since
                    // then; with an interval of 60 and time 25 s ago, countDown gets 35, and once
                    // passed reaches the interval max keeps the count at 1 so a short countdown
                    // still ends in Refresh.
                    val passed = ((System.currentTimeMillis() - time) / 1000).toInt()
                    countDown(max(tapitInterval - passed, 1))
                    completeLayout.isVisible = false
                }

                // Statuses 5 to 8 each open the complete layout with a different question type;
                // nextRound is left as it was.
                5 -> {
                    loadingLayout.isVisible = false
                    retryLayout.isVisible = false
                    recyclerView.isVisible = false
                    showCompleteLayout(ItemsType.INCOME)
                }

                6 -> {
                    loadingLayout.isVisible = false
                    retryLayout.isVisible = false
                    recyclerView.isVisible = false
                    showCompleteLayout(ItemsType.EDUCATION)
                }

                7 -> {
                    loadingLayout.isVisible = false
                    retryLayout.isVisible = false
                    recyclerView.isVisible = false
                    showCompleteLayout(ItemsType.LOOKING)
                }

                8 -> {
                    loadingLayout.isVisible = false
                    retryLayout.isVisible = false
                    recyclerView.isVisible = false
                    showCompleteLayout(ItemsType.CONTACT)
                }

                // Same as the next-day screen, but tomorrow(true) may also show the watch-ads
                // button.
                TapItListRequest.tomorrowUnlock -> showTomorrowUnlock()
            }
        }
    })


    /**
     * Indexed by the profile task index 0 to 4 from initTomorrowLayout, so it needs at least five
     * entries.
     */
    private val tomorrowImage: List<Int> by lazy {
        TomorrowImageList()
    }


    /**
     * Loaded lazily because the activity is needed; a separate instance is loaded for each of
     * item_left and item_right.
     */
    private val animation1: Animation by lazy { AnimationUtils.loadAnimation(activity, R.anim.circle_tapit_search) }

    private val animation2: Animation by lazy { AnimationUtils.loadAnimation(activity, R.anim.circle_tapit_search) }


    override fun createItemView(viewModel: com.adgvcxz.recyclerviewmodel.RecyclerItemViewModel<out com.adgvcxz.IModel>): ItemTapItView {
        return ItemTapItView(itemClick)
    }


    override fun createLayoutManager(): CardLayoutManager {
        val manager = CardLayoutManager(0, CardLayoutManager.TransX.NONE, CardLayoutManager.TransY.NONE, TapitCardLayoutManager())
        manager.listener = object : CardEventListener {
            // While a card is moving, itemClick blocks taps; onCardSwiped and onCardRecovered
            // clear it again.
            override fun onCardSwiping(view: View?, position: Int, direction: Int) {
                itemClick.intercept = true
            }

            override fun onCardRecovering(view: View?, position: Int) {
                itemClick.intercept = true
            }

            // Posts the drag offset with the card's user id on the bus; items that are not
            // ItemTapItStore post nothing.
            override fun onCardDragging(view: View?, position: Int, dx: Int, dy: Int) {
                val item = viewModel.recyclerViewModel.currentModel().items[position]
                val model = (item as? ItemTapItStore)?.currentModel()
                if (model != null) {
                    RxBusUtils.post(SetDx(dx, model.id))
                }
            }

            // direction 2 counts as a like and any other direction as a dislike; a like on a user
            // whose model has isLikeMe or isSuperLike set also opens MatchActivity with id,
            // username and cover.
            override fun onCardSwiped(view: View?, position: Int, direction: Int) {
                itemClick.intercept = false
                val item = viewModel.recyclerViewModel.currentModel().items[position]
                val model = (item as? ItemTapItStore)?.currentModel()
                model?.superLikeState = 0
                if (model != null) {
                    request.updateLike(model.id, direction == 2)
                    if (direction == 2 && (model.isLikeMe || model.isSuperLike)) {
                        requireActivity().startActivity<MatchActivity>(
                            "data" to model.id,
                            "data1" to model.username,
                            "data2" to model.cover
                        )
                    }
                }
            }

            override fun onCardRecovered(view: View?, position: Int) {
                itemClick.intercept = false
            }
        }
        return manager
    }


    override fun createDataSource(): TapItListRequest = request

    override fun createItemModel(
        position: Int,
        model: TapitUser
    ): Observable<com.adgvcxz.recyclerviewmodel.RecyclerItemViewModel<out com.adgvcxz.IModel>> {
        return model.viewModel().toObservable()
    }

    override fun View.initBindLayout() {

        // After an ad view loads, waits 500 ms and rebinds every card on the main thread.
        AdViewAdLoaded::class.java.toObservable()
            .delay(500, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                recyclerView.adapter?.notifyDataSetChanged()
            }.addTo(disposables)

        // Only acts while the next-day screen is up; a new VIP with saved rounds below maxCount
        // gets the cards back through Refresh.
        BecomeVip::class.java.toObservable()
            .filter { request.status == TapItListRequest.tomorrow || request.status == TapItListRequest.tomorrowUnlock }
            .subscribe {
                if (request.savedRound() < request.maxCount()) {
                    nextRound.isVisible = false
                    viewModel.recyclerViewModel.action.onNext(Refresh)
                }
            }.addTo(disposables)

        BlockUser::class.java.toObservable().subscribe { model ->
            val action = viewModel.recyclerViewModel.action
            // indices of the cards that belong to the blocked user
            val indices = viewModel.recyclerViewModel.currentModel().items
                .map { it.currentModel() }
                .mapIndexed { index, item -> index to (item is ItemTapItModel && item.id == model.user) }
                .filter { it.second }
                .map { it.first }
            // Removes the blocked user's cards from the list first, then drops the user from the
            // request's feed.
            action.onNext(RemoveData(indices))
            request.removeUserFromFeed(model.user)
        }.addTo(disposables)

        UserTypeChanged::class.java.toObservable().doOnNext {
            // Removes every card index (three cards give RemoveData of 0, 1, 2) and clears the
            // request cache before Refresh is sent.
            recyclerViewModel.action.onNext(RemoveData((recyclerViewModel.currentModel().items.indices).toList()))
            (recyclerViewModel.request as? TapItListRequest)?.clearCache()
            recyclerViewModel.action.onNext(Refresh)
        }.subscribe().addTo(disposables)

        // Shows the unlock screen only when the request is a TapItListRequest, adCount is below 5
        // and the status is one of the two next-day states; anything else is filtered out.
        RewardAdLoaded::class.java.toObservable()
            .filter {
                val request = (recyclerViewModel.request as? TapItListRequest)
                if (request != null) {
                    request.adCount() < 5 && (request.status == TapItListRequest.tomorrowUnlock || request.status == TapItListRequest.tomorrow)
                } else {
                    false
                }
            }.observeOn(AndroidSchedulers.mainThread()).subscribe {
                showTomorrowUnlock()
            }.addTo(disposables)

        // A filter saved on TapitFilterActivity reloads the cards under it.
        TapitFilterSaved::class.java.toObservable().subscribe { TomorrowRemoveAction(this@TapitFragment)() }.addTo(disposables)

        // A super like done elsewhere goes through removeItem with the match check, but without
        // updateLike.
        SuperLikeSuccess::class.java.toObservable().subscribe {
            removeItem(it.userId, true)
        }.addTo(disposables)

        // Likes and dislikes made on a profile are recorded like a swipe, then the card is
        // skipped; only a like can open MatchActivity.
        ProfileLike::class.java.toObservable().subscribe {
            request.updateLike(it.userId, true)
            removeItem(it.userId, true)
        }.addTo(disposables)

        ProfileDisLike::class.java.toObservable().subscribe {
            request.updateLike(it.userId, false)
            removeItem(it.userId, false)
        }.addTo(disposables)
    }

    override fun initView(layout: View) {
        super.initView(layout)
        // Makes a released card snap to a resting position.
        CardSnapHelper().attachToRecyclerView(recyclerView)

        val builder = GlideBuilder(avatar, UserService.user?.avatar)
        builder.enableCircleCrop()
        builder.into()

        item_left.startAnimation(animation1)
        item_right.startAnimation(animation2)

        // The question list never scrolls vertically itself.
        recycler_receive.layoutManager = object : LinearLayoutManager(requireContext()) {
            override fun canScrollVertically(): Boolean = false
        }

        iv_like.setOnClickListener {
            requireContext().startActivity<PopularityActivity>()
        }
    }


    /**
     * A non-empty request cache is shown at once as cards without the base load; an empty cache
     * falls back to the base initData.
     */
    override fun initData(layout: View) {
        val list = request.readCache()
        if (list.isEmpty()) {
            super.initData(layout)
        } else {
            loadingLayout.isVisible = false
            viewModel.recyclerViewModel.action.onNext(SetData(list.map { it.viewModel() }))
        }
    }


    /**
     * Counts count seconds down to 0, so the flow emits count + 1 values about a second apart; the
     * text shows only the seconds field padded to two digits, for example 7 as 00 : 00 : 07.
     */
    private fun countDown(count: Int) {
        if (::tomorrowJob.isInitialized && tomorrowJob.isActive) {
            tomorrowJob.cancel()
        }
        initTomorrowLayout()
        nextRound.isVisible = true
        watchAds.isVisible = false
        (recyclerView.layoutManager as CardLayoutManager).scrollToPosition(0)
        // Clears the cards so the stack is empty while the countdown shows.
        viewModel.recyclerViewModel.action.onNext(SetData(emptyList()))

        // launchIn on the view lifecycle scope stops the countdown when the view is destroyed.
        tomorrowJob = (count downTo 0).asFlow()
            .onEach {
                tv_count_down.text = "00 : 00 : " + ("0" + it).takeLast(2)
                delay(1000)
            }
            .onCompletion { cause ->
                if (cause == null) {
                    // cause is null only when every tick ran; a cancel from a new countdown or
                    // view teardown skips the Refresh.
                    viewModel.recyclerViewModel.action.onNext(Refresh)
                    nextRound.isVisible = false
                }
            }
            .launchIn(viewLifecycleOwner.lifecycleScope)
    }


    /**
     * Hides all four next-day sections first, then shows one of three outcomes: daily limit
     * reached, VIP past the skim threshold, or the next open profile task.
     */
    private fun initTomorrowLayout() {
        upgrade_premium_layout.isVisible = false
        premium_layout.isVisible = false
        tomorrow_tapit_layout.isVisible = false
        watchAds.isVisible = false

        // At the daily limit a VIP sees the completed image, while other users are routed to
        // PayRoute.TapitMore and shown the upgrade section, whose button opens the VIP screen.
        if (request.savedRound() >= request.maxCount()) {
            tv_come_back.text = ResourceUtils.getString(R.string.come_back_tomorrow)
            if (UserService.isVip) {
                tomorrow_tapit_layout.isVisible = true
                space.isVisible = true
                iv_tomorrow.setImageResource(R.mipmap.ic_tapit_completed)
            } else {
                PayNavigator.navigate(PayRoute.TapitMore)
                upgrade_premium_layout.isVisible = true
                premium_layout.isVisible = false
                tv_upgrade.setOnClickListener {
                    requireActivity().startVipActivity()
                }
            }
        } else {
            // The threshold comes from a string parameter and falls back to 10 when it is not a
            // number; this path returns early, so tomorrow_tapit_layout stays hidden.
            if (UserService.isVip &&
                request.savedRound() >= (parameters.tapit_skim_through_times_old.toIntOrNull() ?: 10)
            ) {
                upgrade_premium_layout.isVisible = false
                premium_layout.isVisible = true
                return
            }
            tomorrow_tapit_layout.isVisible = true

            // first profile task that is still open, or -1 when all are done
            val info = UserService.stateInfo
            // The first check that fails wins, so a completion other than "100" gives 0 whatever
            // the other flags are; a missing stateInfo counts as all done.
            val index = if (info != null) {
                when {
                    "100" != info.profile_degree_of_completion -> 0
                    "0" == info.has_moments -> 1
                    "0" == info.has_video -> 2
                    !UserService.isVerified() -> 3
                    "0" == info.has_sent_sugar -> 4
                    else -> -1
                }
            } else {
                -1
            }

            if (index == -1) {
                tv_tomorrow.text = ""
                space.isVisible = true
                iv_tomorrow.setImageResource(R.mipmap.ic_tapit_completed)
            } else {
                space.isVisible = false
                // index picks both the hint text and the image, so the string array and
                // tomorrowImage must line up entry by entry.
                tv_tomorrow.text = ResourceUtils.getStringArray(R.array.tapit_tomorrow_text_arr)[index]
                iv_tomorrow.setImageResource(tomorrowImage[index])
            }
        }
    }


    /**
     * Skips the card of userId from outside a swipe: a like may open MatchActivity as a swipe
     * does, then the stack moves past the top card and the request drops the user.
     */
    private fun removeItem(userId: String, isLike: Boolean) {
        if (isLike) {
            val model = viewModel.recyclerViewModel.currentModel().items
                .filterIsInstance<ItemTapItStore>()
                .map { it.currentModel() }
                .firstOrNull { it.id == userId }
            model?.superLikeState = 0
            if (model != null && (model.isLikeMe || model.isSuperLike)) {
                requireActivity().startActivity<MatchActivity>(
                    "data" to model.id,
                    "data1" to model.username,
                    "data2" to model.cover
                )
            }
        }
        val manager = recyclerView.layoutManager as CardLayoutManager
        // Advances to the card after the current top one.
        manager.scrollToPosition(manager.topPosition + 1)
        request.removeUser(userId)
    }


    /**
     * Shows one profile question list; answering through the adapter or pressing skip runs finish,
     * which tells the request to ignore completion, sends Refresh and hides the layout.
     */
    private fun showCompleteLayout(type: ItemsType) {
        completeLayout.isVisible = true

        val finish = {
            request.ignoreComplete(true)
            viewModel.recyclerViewModel.action.onNext(Refresh)
            completeLayout.isVisible = false
        }

        // A new adapter is built on each call, sharing the fragment's disposables.
        recycler_receive.adapter = ItemsAdapter(type, disposables, finish)

        tv_complete_title.setText(
            when (type) {
                ItemsType.INCOME -> R.string.what_income
                ItemsType.EDUCATION -> R.string.what_s_your_education
                ItemsType.LOOKING -> R.string.what_looking_for
                ItemsType.CONTACT -> R.string.add_contact
            }
        )
        // skip is visible only for CONTACT, though its listener is set for every type.
        skip.isVisible = type == ItemsType.CONTACT
        skip.setOnClickListener { finish() }
    }


    private fun showTomorrowUnlock() {
        loadingLayout.isVisible = false
        retryLayout.isVisible = false
        recyclerView.isVisible = false
        nextRound.isVisible = true
        tomorrow(true)
        completeLayout.isVisible = false
    }


    /**
     * watch asks for the watch-ads button, which also needs AdManager.isReady(true) to return
     * true.
     */
    private fun tomorrow(watch: Boolean) {
        initTomorrowLayout()
        (recyclerView.layoutManager as CardLayoutManager).scrollToPosition(0)
        viewModel.recyclerViewModel.action.onNext(SetData(emptyList()))
        nextRound.isVisible = true
        watchAds.isVisible = watch && AdManager.isReady(true)

        val builder = DrawableBuilder()
        builder.rounded()
        builder.solidColor(ResourceUtils.getColor(R.color.c1))
        watchAds.background = builder.build()

        // next midnight
        val calendar = Calendar.getInstance()
        // Moves to the same time tomorrow, then zeroes hour, minute and second; milliseconds are
        // not zeroed.
        calendar.add(Calendar.DATE, 1)
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)

        tv_come_back.text = ResourceUtils.getString(R.string.come_back_tomorrow)
        watchAds.setOnClickListener {
            AdManager.show(requireActivity(), false) {
                // Once the ad flow calls back, the feed is reloaded.
                viewModel.recyclerViewModel.action.onNext(Refresh)
            }
        }

        if (::tomorrowJob.isInitialized && tomorrowJob.isActive) {
            tomorrowJob.cancel()
        }

        // Seconds until midnight: at 22:30:15 this gives 5385, shown first as 01 : 29 : 45 from
        // 5385 / 3600, 5385 % 3600 / 60 and 5385 % 60.
        tomorrowJob = (((calendar.timeInMillis - System.currentTimeMillis()) / 1000).toInt() downTo 0).asFlow()
            .onEach {
                val hour = it / 3600
                val minute = it % 3600 / 60
                val second = it % 60
                tv_count_down.text = ("0" + hour).takeLast(2) + " : " +
                        ("0" + minute).takeLast(2) + " : " +
                        ("0" + second).takeLast(2)
                delay(1000)
            }
            .catch { }
            .onCompletion { cause ->
                if (cause == null) {
                    nextRound.isVisible = false
                    viewModel.recyclerViewModel.action.onNext(Refresh)
                }
            }
            .launchIn(viewLifecycleOwner.lifecycleScope)
    }
}
