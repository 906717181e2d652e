/*
 * Builds a premium membership screen with two parts: a looping carousel of feature pages over
 * crossfading backgrounds, and up to four purchase tiles built from price options. initView
 * chooses the title, icon, description and background lists by UserService.isTypeD() and drops the
 * last entry of each unless isShowAll is set. It then feeds the lists to a pager adapter that
 * repeats them. The scroll listener, the 4-second auto-advance timer and the touch listener share
 * the captured locals last and scrolledTime. Tile clicks log an analytics event chosen by type and
 * then call PaymentHelper.buyVip, and every Rx subscription is added to disposables so it is
 * cleared with the activity.
 */
package com.ixbeno.ui.vip

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.adgvcxz.addTo
import com.google.firebase.analytics.FirebaseAnalytics
import com.torririx.base.util.ex.RxBusUtils
import com.torririx.base.util.ex.string
import com.torririx.base.util.ex.stringArray
import com.jakewharton.rxbinding3.view.clicks
import com.sudy.dating.R
import com.ixbeno.UserService
import com.ixbeno.ViewIds
import com.ixbeno.network.request.sugar.VipPriceRequest
import com.ixbeno.parameters
import com.ixbeno.ui.base.EmptyActivity
import com.ixbeno.utils.EmptyAction
import com.ixbeno.utils.EventNames
import com.ixbeno.utils.extensions.app
import com.ixbeno.utils.extensions.makeStatusBarTransparent
import com.ixbeno.utils.pay.PayNavigator
import com.ixbeno.utils.pay.PaymentHelper
import com.ixbeno.utils.pay.VipPriceModel
import com.ixbeno.widgets.PremiumCircleIndicator
import com.ixbeno.widgets.ViewPagerFixed
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import org.jetbrains.anko.startActivity
import java.util.concurrent.TimeUnit
import com.torririx.base.util.ex.ResourceUtils

class VipActivity : EmptyActivity() {
    override val layoutId = R.layout.activity_vip

    /**
     * Loaded on first access. Key 0 is read as the trial option, and keys 1, 3 and 6 as the month
     * plans.
     */
    private val prices: Map<Int, VipPriceModel> by lazy {
        VipPriceRequest.getPriceOptions()
    }

    //进入会员界面的入口
    //0注册, 1普通用户访问会员中心
    private val type: Int by lazy { intent.getIntExtra("data", 0) }

    /**
     * Defaults to false when the "data1" extra is missing. When false, the last feature page is
     * dropped from every list.
     */
    private val isShowAll: Boolean by lazy { intent.getBooleanExtra("data1", false) }

    /**
     * Everything here runs once per creation. The lists built below are captured by the adapter
     * and the listeners, so they must be fully filled and trimmed before the adapter is set.
     */
    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        overridePendingTransition(R.anim.slide_up, R.anim.slide_down)
        val backButton = findViewById<ImageView>(ViewIds.backButton)
        makeStatusBarTransparent(this, backButton)
        PayNavigator.enter()

        //会员所有的图标
        val titles = ArrayList<String>()
        // Kept index-aligned with titles and descriptions. Any position is mapped through position
        // % images.size, so images decides how many feature pages are shown.
        val images = ArrayList<Int>()
        val descriptions = ArrayList<String>()
        val backgrounds = ArrayList<Int>()

        // In this branch there are 10 icons and 11 backgrounds. In the other branch there are 8
        // icons and 11 backgrounds. Only indices below images.size are ever read from backgrounds.
        if (UserService.isTypeD()) {
            ResourceUtils.getStringArray(R.array.daddy_renew_arr).forEach {
                titles.add(it)
            }
            val premiumIcons = intArrayOf(R.mipmap.ic_premium_vip_medal_new,
                    R.mipmap.ic_premium_message_new,
                    R.mipmap.ic_superlike,
                    R.mipmap.ic_premium_visitors_new,
                    R.mipmap.ic_premium_contact_info_new,
                    R.mipmap.ic_premium_free_view_new,
                    R.mipmap.ic_premium_traceless_visit_new,
                    R.mipmap.ic_premium_control_see_you_new,
                    R.mipmap.ic_premium_block_message_new,
                    R.mipmap.ic_premium_all_privileges_new
            )
            // Copies all ten icons. The range must match the array length, or indexing throws.
            for (i in 0..9) {
                images.add(premiumIcons[i])
            }
            val premiumBackgrounds = intArrayOf(R.mipmap.bg_premium_medal,
                    R.mipmap.bg_premium_moments,
                    R.mipmap.bg_premium_superlike,
                    R.mipmap.bg_premium_moments,
                    R.mipmap.bg_premium_contact,
                    R.mipmap.bg_premium_match,
                    R.mipmap.bg_premium_video,
                    R.mipmap.bg_premium_moments,
                    R.mipmap.bg_premium_message,
                    R.mipmap.bg_premium_visitors,
                    R.mipmap.bg_premium_contact
            )
            // Copies all 11 backgrounds, one more than the icons, so the extra ones are never
            // reached through the modulo.
            for (i in 0..10) {
                backgrounds.add(premiumBackgrounds[i])
            }
            ResourceUtils.getStringArray(R.array.daddy_premium_description_arr).forEach {
                descriptions.add(it)
            }
        } else {
            ResourceUtils.getStringArray(R.array.baby_renew_arr).forEach {
                titles.add(it)
            }
            val premiumIcons = intArrayOf(R.mipmap.ic_premium_vip_medal_new,
                    R.mipmap.ic_premium_message_new,
                    R.mipmap.ic_superlike,
                    R.mipmap.ic_premium_visitors_new,
                    R.mipmap.ic_premium_free_view_new,
                    R.mipmap.ic_premium_traceless_visit_new,
                    R.mipmap.ic_premium_block_message_new,
                    R.mipmap.ic_premium_all_privileges_new
            )
            for (i in 0..7) {
                images.add(premiumIcons[i])
            }
            val premiumBackgrounds = intArrayOf(R.mipmap.bg_premium_medal,
                    R.mipmap.bg_premium_moments,
                    R.mipmap.bg_premium_superlike,
                    R.mipmap.bg_premium_moments,
                    R.mipmap.bg_premium_contact,
                    R.mipmap.bg_premium_match,
                    R.mipmap.bg_premium_video,
                    R.mipmap.bg_premium_moments,
                    R.mipmap.bg_premium_message,
                    R.mipmap.bg_premium_visitors,
                    R.mipmap.bg_premium_contact
            )
            for (i in 0..10) {
                backgrounds.add(premiumBackgrounds[i])
            }
            ResourceUtils.getStringArray(R.array.baby_premium_description_arr).forEach {
                descriptions.add(it)
            }
        }

        // The last icon in both branches is ic_premium_all_privileges_new. Removing the last entry
        // therefore hides the page with the "all" link. For example, 10 icons become 9 and 11
        // backgrounds become 10.
        if (!isShowAll) {
            titles.removeAt(titles.size - 1)
            images.removeAt(images.size - 1)
            descriptions.removeAt(descriptions.size - 1)
            backgrounds.removeAt(backgrounds.size - 1)
        }

        // Uses a repeated adapter so the carousel appears endless. Each call to instantiateItem
        // inflates a fresh view, and destroyItem removes it.
        findViewById<ViewPagerFixed>(ViewIds.viewPager).adapter = object : PagerAdapter() {
            override fun isViewFromObject(view: View, obj: Any): Boolean {
                return view == obj
            }

            override fun getCount(): Int {
                // The real pages are repeated 1000 times. For example, 8 images give 8000 pages,
                // and page 8003 shows feature 3.
                return images.size * 1000
            }

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val view = LayoutInflater.from(this@VipActivity).inflate(R.layout.item_premium_dialog, null)
                container.addView(view)
                view.findViewById<LinearLayout>(ViewIds.linearLayout).gravity = Gravity.CENTER
                // Every list is indexed with the same modulo so the icon, title and description of
                // a page match.
                val imageId = images[position % (images.size)]
                view.findViewById<ImageView>(ViewIds.image)
                        .setImageResource(imageId)
                view.findViewById<TextView>(ViewIds.title)
                        .text = titles[position % (images.size)]

                // The page holding this icon shows a link to PremiumActivity in place of its
                // description.
                if (imageId == R.mipmap.ic_premium_all_privileges_new) {
                    view.findViewById<TextView>(ViewIds.description)
                            .visibility = View.GONE
                    view.findViewById<TextView>(ViewIds.all)
                            .visibility = View.VISIBLE
                    view.findViewById<TextView>(ViewIds.all).setOnClickListener {
                        view.context.startActivity<PremiumActivity>()
                    }
                } else {
                    view.findViewById<TextView>(ViewIds.description)
                            .visibility = View.VISIBLE
                    view.findViewById<TextView>(ViewIds.all)
                            .visibility = View.GONE
                    view.findViewById<TextView>(ViewIds.description)
                            .text = descriptions[position % (images.size)]
                }
                return view
            }

            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                if (obj is View) container.removeView(obj)
            }
        }
        findViewById<PremiumCircleIndicator>(ViewIds.indicator).setViewPager(findViewById<ViewPagerFixed>(ViewIds.viewPager), images.size)
        // The initial background matches page 0, before any scroll event arrives.
        findViewById<ImageView>(ViewIds.background2).setImageResource(backgrounds[0])
        // Holds the last seen offset, so repeated callbacks with an unchanged offset do nothing.
        var last = 0F
        // Holds the time of the last finger release on the pager. It starts at -1 so the first
        // timer tick is never held back.
        var scrolledTime = -1L
        findViewById<ViewPagerFixed>(ViewIds.viewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // background1 and background2 are stacked. During a drag, one fades out while the
                // other fades in.
                if (last != positionOffset) {
                    when (positionOffset) {
                        // An offset of 0 means the pager has settled. The page's background is put
                        // into whichever view is more visible, and that view is made fully opaque.
                        0F -> {
                            // Above 0.5 means background2 already carries most of the settled
                            // image, so it keeps it. This avoids a visible swap.
                            if (findViewById<ImageView>(ViewIds.background2).alpha > 0.5) {
                                findViewById<ImageView>(ViewIds.background2).setImageResource(backgrounds[position % (images.size)])
                                findViewById<ImageView>(ViewIds.background2).alpha = 1F
                                findViewById<ImageView>(ViewIds.background1).alpha = 0F
                            } else {
                                findViewById<ImageView>(ViewIds.background1).setImageResource(backgrounds[position % (images.size)])
                                findViewById<ImageView>(ViewIds.background1).alpha = 1F
                                findViewById<ImageView>(ViewIds.background2).alpha = 0F
                            }
                        }
                        else -> {
                            // The floor and ceil of position+offset pick the pages on either side.
                            // For example, position 2 with offset 0.3 puts background 2 in
                            // background1 at alpha 0.7 and background 3 in background2 at alpha
                            // 0.3.
                            findViewById<ImageView>(ViewIds.background1).setImageResource(backgrounds[Math.floor((position + positionOffset).toDouble()).toInt() % (images.size)])
                            findViewById<ImageView>(ViewIds.background1).alpha = 1 - positionOffset
                            findViewById<ImageView>(ViewIds.background2).setImageResource(backgrounds[Math.ceil((position + positionOffset).toDouble()).toInt() % (images.size)])
                            findViewById<ImageView>(ViewIds.background2).alpha = positionOffset
                        }
                    }
                    last = positionOffset
                }
            }

            override fun onPageSelected(position: Int) {

            }
        })
        // Advance the pager every 4 seconds unless the user released it within the last 4 seconds
        Observable.interval(4, TimeUnit.SECONDS)
                .filter {
                    (System.currentTimeMillis() - scrolledTime) > 4000
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Always moves forward by one with animation. The repeated page count makes a
                    // wrap unnecessary in practice.
                    findViewById<ViewPagerFixed>(ViewIds.viewPager)
                            .setCurrentItem(findViewById<ViewPagerFixed>(ViewIds.viewPager)
                                    .currentItem + 1, true)
                }
                .addTo(disposables)
        // Only ACTION_UP is recorded. The auto-advance filter then skips ticks until more than
        // 4000 ms have passed since that release.
        findViewById<ViewPagerFixed>(ViewIds.viewPager).setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                scrolledTime = System.currentTimeMillis()
            }
            // Returns false so the pager still gets the touch and can handle swiping.
            false
        }

        // take(1) finishes the activity only on the first click, then completes the subscription.
        backButton
                .clicks()
                .take(1)
                .subscribe {
                    finish()
                }
                .addTo(disposables)
        val vipViews = listOf(
                findViewById<View>(ViewIds.layout1),
                findViewById<View>(ViewIds.layout2),
                findViewById<View>(ViewIds.layout3),
                findViewById<View>(ViewIds.layout4))

        // The trial comes from key 0 of the price map and may be null.
        val trial = prices[0]

        // The trial tile is shown only when a trial price exists and showTrial allows it.
        // Otherwise the first tile is hidden.
        if (null != trial && showTrial(trial)) {
            vipViews[0].visibility = View.VISIBLE
            vipViews[0].findViewById<TextView>(ViewIds.month).text = "1 " + ResourceUtils.getString(R.string.month)
            vipViews[0].findViewById<TextView>(ViewIds.save).setText(R.string.after_trial)
            vipViews[0].findViewById<TextView>(ViewIds.totalMoney).setText(R.string.seven_day_trial)
            vipViews[0].setOnClickListener {
                when (type) {
                    0 -> {
                        FirebaseAnalytics.getInstance(app)
                                .logEvent(EventNames.signupEnterpremiumContinue, null)
                    }
                    1 -> {
                        FirebaseAnalytics.getInstance(app)
                                .logEvent(EventNames.upgradeNovisitorContinue, null)
                    }
                }
                // The -1 is passed unchanged, the same value used for the month plans.
                PaymentHelper.buyVip(this@VipActivity, trial.id, trial.item, trial.title, -1)
            }
        } else {
            vipViews[0].visibility = View.GONE
        }

        // When prices is non-empty, keys 1, 3 and 6 must all be present. getValue throws
        // NoSuchElementException for a missing key. Months 1, 3 and 6 fill tiles 2, 3 and 4 in
        // that order.
        if (prices.isNotEmpty()) {
            listOf(1, 3, 6).forEachIndexed { index, i ->
                initPurchase(vipViews[index + 1], i, prices.getValue(i))
            }
        }
    }

    /**
     * Fills one plan tile and binds it to a purchase of d. A month count above 1 uses the plural
     * string.
     */
    private fun initPurchase(layout: View, month: Int, d: VipPriceModel) {
        layout.findViewById<TextView>(ViewIds.month).text = "$month ${ResourceUtils.getString(if (month > 1) R.string.months else R.string.month)}"
        // When there is no saving, a single space keeps the text line in place.
        if (d.save > 0) {
            layout.findViewById<TextView>(ViewIds.save).text = ResourceUtils.getString(R.string.save_number)
                    .format(d.save)
        } else {
            layout.findViewById<TextView>(ViewIds.save).text = " "
        }
        layout.findViewById<TextView>(ViewIds.totalMoney).text = d.totalPrice
        layout.setOnClickListener {
            when (type) {
                0 -> {
                    FirebaseAnalytics.getInstance(app)
                            .logEvent(EventNames.signupEnterpremiumContinue, null)
                }
                1 -> {
                    FirebaseAnalytics.getInstance(app)
                            .logEvent(EventNames.upgradeNovisitorContinue, null)
                }
            }
            PaymentHelper.buyVip(this@VipActivity, d.id, d.item, d.title, -1)
        }

        // Subscribes once for each call of initPurchase. Any EmptyAction posted on the bus
        // finishes this activity.
        RxBusUtils.toObservable(EmptyAction::class.java)
                .subscribe { finish() }
                .addTo(disposables)
    }

    /**
     * Returns true only when isTypeD() is false, trial is non-null and baby_trial_switch equals
     * "1". It also needs either is_purchased_vip to be "0" or the screen to have been entered with
     * type 0. If stateInfo is null, only type 0 can pass.
     */
    private fun showTrial(trial: VipPriceModel?): Boolean {
        if (!UserService.isTypeD() && trial != null) {
            val info = UserService.stateInfo
            if (("0" == info?.is_purchased_vip || type == 0)
                    && "1" == parameters.baby_trial_switch) {
                return true
            }
        }
        return false
    }

    /**
     * The exit animation must be set after super.finish() so that it applies to this closing
     * transition.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.slide_down, R.anim.slide_down_exit)
    }
}
