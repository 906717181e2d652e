/*
 * Shows a post-registration premium offer: a carousel of privilege pages over two stacked
 * background images that cross-fade while the pager scrolls. The icons, titles and descriptions
 * come from one of two resource sets, chosen by UserService.isTypeD(). Every page position is
 * reduced modulo image.size, so a very large page count behaves as an endless loop. An Rx interval
 * advances the pager every 4 seconds, and a touch listener pauses that for 4 seconds after the
 * user lifts a finger. The buy button and the one-shot close button both read plans[0], and all
 * subscriptions are added to disposables.
 */
package com.ixbeno.ui.register

import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.adgvcxz.addTo
import com.google.firebase.analytics.FirebaseAnalytics
import com.jakewharton.rxbinding3.view.clicks
import com.torririx.base.util.ex.ResourceUtils
import com.torririx.base.util.ex.RxBusUtils
import com.sudy.dating.R
import com.ixbeno.UserService
import com.ixbeno.ViewIds
import com.ixbeno.network.request.sugar.VipPriceRequest
import com.ixbeno.ui.base.EmptyActivity
import com.ixbeno.ui.vip.PremiumActivity
import com.ixbeno.utils.EmptyAction
import com.ixbeno.utils.EventNames
import com.ixbeno.utils.TrialDialogEvent
import com.ixbeno.utils.extensions.app
import com.ixbeno.utils.extensions.makeStatusBarTransparent
import com.ixbeno.utils.pay.PaymentHelper
import com.ixbeno.utils.pay.PayNavigator
import com.ixbeno.utils.pay.VipPriceModel
import com.ixbeno.utils.pay.PayRoute
import com.ixbeno.widgets.PremiumCircleIndicator
import com.ixbeno.widgets.ViewPagerFixed
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import org.jetbrains.anko.startActivity
import java.util.concurrent.TimeUnit
import kotlin.math.ceil
import kotlin.math.floor
import com.jakewharton.rxbinding3.view.clicks

class RegisterVipActivity : EmptyActivity() {

    /**
     * Assigned once in init and returned by layoutId, so the base class inflates
     * dialog_register_vip.
     */
    private val layoutRes: Int

    override val layoutId: Int
        get() = layoutRes

    /**
     * Loaded on first access, which only happens from the close or buy click handlers; plans[0]
     * can be null, and the callers then skip the purchase or the trial dialog.
     */
    private val plans: Map<Int, VipPriceModel> by lazy {
        VipPriceRequest.getPriceOptions()
    }

    init {
        layoutRes = R.layout.dialog_register_vip
    }

    /**
     * Pairs with the slide_up entry in initView, so the screen leaves downward on every finish
     * path: close button, EmptyAction and anything else that finishes it.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(
                R.anim.slide_down,
                R.anim.slide_down_exit)
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        val close = findViewById<ImageView>(ViewIds.backButton)
        makeStatusBarTransparent(close)
        overridePendingTransition(R.anim.slide_up,
                R.anim.slide_down)

        val title = arrayListOf<String>()
        val image = arrayListOf<Int>()
        val description = arrayListOf<String>()
        val background = arrayListOf<Int>()

        // Type D gets 10 icons and the other type gets 8. Both background lists have 11 entries,
        // but because of the modulo only the first image.size entries are ever used. The title and
        // description string arrays must hold at least image.size items, or the pager indexing
        // throws.
        if (UserService.isTypeD()) {
            ResourceUtils.getStringArray(R.array.daddy_renew_arr).forEach {
                title.add(it)
            }

            intArrayOf(R.mipmap.ic_premium_vip_medal_new,
                    R.mipmap.ic_premium_message_new,
                    R.mipmap.ic_superlike,
                    R.mipmap.ic_premium_visitors_new,
                    R.mipmap.ic_premium_contact_info_new,
                    R.mipmap.ic_premium_free_view_new,
                    R.mipmap.ic_premium_traceless_visit_new,
                    R.mipmap.ic_premium_control_see_you_new,
                    R.mipmap.ic_premium_block_message_new,
                    R.mipmap.ic_premium_all_privileges_new).forEach {
                image.add(it)
            }

            intArrayOf(R.mipmap.bg_premium_medal,
                    R.mipmap.bg_premium_moments,
                    R.mipmap.bg_premium_superlike,
                    R.mipmap.bg_premium_moments,
                    R.mipmap.bg_premium_contact,
                    R.mipmap.bg_premium_match,
                    R.mipmap.bg_premium_video,
                    R.mipmap.bg_premium_moments,
                    R.mipmap.bg_premium_message,
                    R.mipmap.bg_premium_visitors,
                    R.mipmap.bg_premium_contact).forEach {
                background.add(it)
            }

            ResourceUtils.getStringArray(R.array.daddy_premium_description_arr).forEach {
                description.add(it)
            }
        } else {
            ResourceUtils.getStringArray(R.array.baby_renew_arr).forEach {
                title.add(it)
            }

            intArrayOf(R.mipmap.ic_premium_vip_medal_new,
                    R.mipmap.ic_premium_message_new,
                    R.mipmap.ic_superlike,
                    R.mipmap.ic_premium_visitors_new,
                    R.mipmap.ic_premium_free_view_new,
                    R.mipmap.ic_premium_traceless_visit_new,
                    R.mipmap.ic_premium_block_message_new,
                    R.mipmap.ic_premium_all_privileges_new).forEach {
                image.add(it)
            }

            intArrayOf(R.mipmap.bg_premium_medal,
                    R.mipmap.bg_premium_moments,
                    R.mipmap.bg_premium_superlike,
                    R.mipmap.bg_premium_moments,
                    R.mipmap.bg_premium_contact,
                    R.mipmap.bg_premium_match,
                    R.mipmap.bg_premium_video,
                    R.mipmap.bg_premium_moments,
                    R.mipmap.bg_premium_message,
                    R.mipmap.bg_premium_visitors,
                    R.mipmap.bg_premium_contact).forEach {
                background.add(it)
            }

            ResourceUtils.getStringArray(R.array.baby_premium_description_arr).forEach {
                description.add(it)
            }
        }

        val pager = findViewById<ViewPagerFixed>(ViewIds.viewPager)
        pager.adapter = object : PagerAdapter() {
            override fun isViewFromObject(view: View, obj: Any): Boolean {
                return view == obj
            }

            // Large count so the pager can keep advancing
            override fun getCount(): Int {
                // For example, 8 icons give 8000 pages; no initial item is set, so the pager
                // starts at 0 and can only be swiped forward from there.
                return image.size * 1000
            }

            override fun destroyItem(
                    container: ViewGroup,
                    position: Int,
                    obj: Any
            ) {
                // Removes the same view object that instantiateItem returned, which is why
                // isViewFromObject can compare the view with the item directly.
                if (obj is View)
                    container.removeView(obj)
            }

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                // Inflated with a null root and then added by hand, so the container controls its
                // layout parameters.
                val view = LayoutInflater.from(this@RegisterVipActivity)
                        .inflate(
                                R.layout.item_premium_dialog,
                                null)
                container.addView(view)

                view.findViewById<LinearLayout>(ViewIds.linearLayout).gravity = Gravity.CENTER

                // Wraps the endless position onto the lists; with 8 icons, position 13 uses index
                // 5 for the icon, title and description.
                val photo = image[position % image.size]
                view.findViewById<ImageView>(ViewIds.image)
                        .setImageResource(
                                photo)
                view.findViewById<TextView>(ViewIds.title).text = title[position % image.size]

                // The last page is found by its icon resource rather than its index; it hides the
                // description and shows the all link, which opens PremiumActivity.
                if (photo == R.mipmap.ic_premium_all_privileges_new) {
                    view.findViewById<TextView>(ViewIds.description).visibility = View.GONE
                    val all = view.findViewById<TextView>(ViewIds.all)
                    all.visibility = View.VISIBLE
                    all.setOnClickListener {
                        view.context.startActivity<PremiumActivity>()
                    }
                } else {
                    val descriptionView = view.findViewById<TextView>(ViewIds.description)
                    descriptionView.visibility = View.VISIBLE
                    view.findViewById<TextView>(ViewIds.all).visibility = View.GONE
                    descriptionView.text =
                            description[position % image.size]
                }

                return view
            }
        }

        val indicator = findViewById<PremiumCircleIndicator>(ViewIds.indicator)
        indicator.setViewPager(pager, image.size)

        val background1 = findViewById<ImageView>(ViewIds.background1)
        val background2 = findViewById<ImageView>(ViewIds.background2)

        // Before any scroll, only background2 has an image set.
        background2.setImageResource(background[0])

        // Captured locals shared by the scroll listener, the touch listener and the interval
        // filter. Starting scrolledTime at -1 lets the first tick pass the filter.
        var last = 0f
        var scrolledTime = -1L

        // Cross-fades the two background images while the pager scrolls
        pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
            ) {
                // Repeated callbacks with an unchanged offset are ignored, so the images are not
                // reset on every frame.
                if (last != positionOffset) {
                    // An offset of 0 means the pager has settled on position. The settled
                    // background goes onto whichever image is more visible, at full alpha, and the
                    // other image is hidden, so there is no visible jump.
                    if (positionOffset == 0f) {

                        if (background2.alpha > 0.5) {
                            background2.setImageResource(
                                    background[position % image.size])
                            background2.alpha = 1f
                            background1.alpha = 0f
                        } else {
                            background1.setImageResource(
                                    background[position % image.size])
                            background1.alpha = 1f
                            background2.alpha = 0f
                        }

                    } else {

                        // Mid-scroll, floor gives the current page and ceil gives the next one. At
                        // position 3 with offset 0.25, background1 shows index 3 at alpha 0.75 and
                        // background2 shows index 4 at alpha 0.25. With 8 icons at position 7,
                        // ceil gives 8 % 8 = 0, which wraps to the first background.
                        background1.setImageResource(
                                background[floor((position + positionOffset).toDouble())
                                        .toInt() % image.size])
                        background1.alpha = 1 - positionOffset
                        background2.setImageResource(
                                background[ceil((position + positionOffset).toDouble())
                                        .toInt() % image.size])
                        background2.alpha = positionOffset
                    }

                    last = positionOffset
                }
            }

            override fun onPageSelected(position: Int) {
            }
        })

        // Auto-advances every 4 seconds unless the user touched the pager recently
        Observable.interval(4, TimeUnit.SECONDS)
                .filter {
                    System.currentTimeMillis() - scrolledTime > 4000
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    pager.setCurrentItem(pager.currentItem + 1, true)
                }
                .let { it.addTo(disposables) }

        // Only ACTION_UP is recorded, and returning false leaves the event to the pager so swiping
        // still works.
        pager.setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                scrolledTime = System.currentTimeMillis()
            }
            false
        }

        // take(1) limits the close action to a single run. The trial dialog is scheduled with a
        // 200 ms delay just before the screen finishes.
        findViewById<ImageView>(ViewIds.backButton).clicks()
                .take(1)
                .subscribe {
                    showTrialDialog(plans[0], 200)
                    finish()
                }
                .let { it.addTo(disposables) }

        // Unlike close, buy can be tapped repeatedly, and each tap logs and starts a purchase for
        // plans[0].
        findViewById<Button>(ViewIds.buy).setOnClickListener {
            purchase(plans[0])
        }

        PayNavigator.navigate(PayRoute.BabyTrialVip)
    }

    /**
     * With back ignored, the screen closes only through the close button, an EmptyAction event or
     * a direct finish call.
     */
    override fun onBackPressed() {
        /* do nothing */
    }

    override fun initBinding() {
        super.initBinding()

        // Any EmptyAction posted on the bus while this subscription is live closes the screen.
        RxBusUtils.toObservable(EmptyAction::class.java)
                .subscribe {
                    finish()
                }
                .let { it.addTo(disposables) }
    }

    /**
     * The analytics event is logged even when model is null, but the purchase starts only for a
     * non-null model.
     */
    private fun purchase(model: VipPriceModel?) {
        FirebaseAnalytics
                .getInstance(app)
                .logEvent(EventNames.signupEnterpremiumContinue, null)

        model?.apply {
            PaymentHelper
                    .buyVip(
                            this@RegisterVipActivity,
                            id,
                            item,
                            title,
                            -1
                    )
        }
    }

    /**
     * A single shared Runnable that posts TrialDialogEvent on the bus, so the dialog is raised by
     * whoever listens and not by this activity, which may already have finished.
     */
    private object DelayedAction : Runnable {
        override fun run() {
            RxBusUtils.post(TrialDialogEvent)
        }
    }

    /**
     * Schedules the event only when the user is not type D, model and stateInfo are non-null,
     * is_purchased_vip is "0" and baby_trial_switch is "1". Handler() binds to the calling
     * thread's looper, which is the main thread when called from the click subscription.
     */
    private fun showTrialDialog(model: VipPriceModel?, delay: Long) {
        if (!UserService.isTypeD() && model != null) {
            UserService.stateInfo?.let {
                if ("0" == it.is_purchased_vip &&
                        "1" == com.ixbeno.parameters.baby_trial_switch)
                    Handler().postDelayed(DelayedAction, delay)
            }
        }
    }

}
