/*
 * Builds two bottom-sheet dialogs for buying super likes with coins. The first has only three
 * price tiles; the second adds a looping pager of premium features with cross-fading backgrounds
 * and an upgrade button. Both fetch the mall items, bind up to three of them to the price tiles,
 * and let only one tile be checked at a time. On buy, each dialog compares the coin balance with
 * the price and then either sends a purchase request or opens the coin screen. A successful
 * purchase goes to BuySuperLikeConsumer or BuySuperLikeVipConsumer, and each subscription is added
 * to the caller's CompositeDisposable.
 */
package com.ixbeno.dialog

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.adgvcxz.addTo
import com.afollestad.materialdialogs.LayoutMode
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.bottomsheets.BottomSheet
import com.afollestad.materialdialogs.bottomsheets.setPeekHeight
import com.afollestad.materialdialogs.customview.customView
import com.google.firebase.analytics.FirebaseAnalytics
import com.torririx.base.util.ShowFailedToast
import com.torririx.base.util.ex.RxBusUtils
import com.torririx.base.util.ex.ResourceUtils
import com.sudy.dating.R
import com.ixbeno.ViewIds
import com.ixbeno.UserService
import com.ixbeno.network.request.BuyCoinMallItemRequest
import com.ixbeno.network.request.CoinMallItemListRequest
import com.ixbeno.ui.coin.CoinActivity
import com.ixbeno.ui.vip.PremiumActivity
import com.ixbeno.utils.CoinManager
import com.ixbeno.utils.EventNames
import com.ixbeno.utils.extensions.app
import com.ixbeno.utils.extensions.showLoading
import com.ixbeno.utils.extensions.startVipActivity
import com.ixbeno.utils.pay.PayNavigator
import com.ixbeno.utils.pay.PayRoute
import com.ixbeno.widgets.CheckableConstraintLayout
import com.ixbeno.widgets.PremiumCircleIndicator
import com.ixbeno.widgets.ViewPagerFixed
import io.reactivex.disposables.CompositeDisposable
import org.jetbrains.anko.startActivity
import java.util.Locale
import kotlin.math.ceil
import kotlin.math.floor

object BuySuperLikeDialogs {

    /**
     * Shows the plain purchase sheet and returns it already shown. The caller owns disposable, and
     * buySuccess receives the new super-like count string once a purchase succeeds.
     */
    @JvmStatic
    fun showBuySuperLikeDialog(
        context: Context,
        disposable: CompositeDisposable,
        buySuccess: (String) -> Unit
    ): MaterialDialog {
        val dialog = MaterialDialog(context, BottomSheet(LayoutMode.WRAP_CONTENT))
            .customView(R.layout.dialog_buy_super_like, scrollable = true, noVerticalPadding = true)
            .cornerRadius(12f)

        // The sheet's height is known only after layout, so the peek height is set on show; this
        // opens the sheet at its full content height instead of a partial peek.
        dialog.setOnShowListener {
            dialog.setPeekHeight(dialog.view.height)
        }

        val layout = dialog.view
        // Only the order of the returned items decides which tile shows which item.
        val otherItems = CoinMallItemListRequest().getOtherItems()
        val priceLayouts = listOf(
            layout.findViewById<View>(ViewIds.price1),
            layout.findViewById<View>(ViewIds.price2),
            layout.findViewById<View>(ViewIds.price3)
        )
        // zip stops at the shorter list. With two items the third tile keeps its layout defaults
        // and gets no click listener; with no items, the buy button can only show the
        // select-quantity toast.
        val priceLayoutToItems = priceLayouts.zip(otherItems)
        priceLayoutToItems.forEach { priceLayoutToItem ->
            val (priceLayout, item) = priceLayoutToItem
            // An empty or zero discount hides the save label. INVISIBLE rather than GONE keeps
            // these tiles the same size as tiles that show the label.
            if (item.discount == "" || item.discount == "0") {
                priceLayoutToItem.first.findViewById<TextView>(ViewIds.save).visibility = View.INVISIBLE
            } else {
                (priceLayoutToItem.first.findViewById<TextView>(ViewIds.save)).apply {
                    visibility = View.VISIBLE
                    // For example, a discount of "20" shows the save_ string formatted with 20,
                    // followed by a percent sign.
                    text = "${context.getString(R.string.save_, item.discount)}%"
                }
            }
            (priceLayoutToItem.first.findViewById<TextView>(ViewIds.number)).text =
                "${item.goods_num}\n${ResourceUtils.getString(R.string.super_like).lowercase(Locale.getDefault())}"
            priceLayoutToItem.first.findViewById<TextView>(ViewIds.coins).text =
                "${item.spend_coins_num} ${ResourceUtils.getString(R.string.coins)}"
            // The tiles act like a radio group: every tile is unchecked before the tapped one is
            // checked, so at most one is checked. Each tap also logs an analytics event built from
            // the item's goods_num.
            priceLayoutToItem.first.setOnClickListener {
                priceLayouts.forEach {
                    it.findViewById<CheckableConstraintLayout>(ViewIds.rootLayout).isChecked = false
                }
                priceLayout.findViewById<CheckableConstraintLayout>(ViewIds.rootLayout).isChecked = true
                FirebaseAnalytics.getInstance(app).logEvent(EventNames.buildSuperLikeCoinEvent(item.goods_num), null)
            }
        }

        // The selection is not stored anywhere; it is read back from the tiles' checked state,
        // pairing each tile with its item through the zip.
        layout.findViewById<TextView>(ViewIds.buy).setOnClickListener {
            val selectedItem = priceLayoutToItems.firstOrNull {
                it.first.findViewById<CheckableConstraintLayout>(ViewIds.rootLayout).isChecked
            }
            if (selectedItem != null) {
                val payRoute = PayRoute.SuperlikeVipCoin
                // Balance and price are strings, and anything that does not parse counts as 0. So
                // an unparsable price always passes, and an unparsable balance passes only against
                // a zero price. For example, balance 50 and price 30 buys, while balance 20 and
                // price 30 opens the coin screen.
                if ((CoinManager.currentCoin.toIntOrNull()
                        ?: 0) >= (selectedItem.second.spend_coins_num.toIntOrNull() ?: 0)) {
                    // The route is navigated before the request is sent. pay() on the same route
                    // is called later by the consumer, and only after the server confirms the
                    // purchase.
                    PayNavigator.navigate(payRoute)
                    // The loading indicator wraps the request. An error only prints the stack
                    // trace, so the dialog stays open and no count or balance changes.
                    BuyCoinMallItemRequest(selectedItem.second.goods_id, selectedItem.second.goods_type)
                        .request()
                        .showLoading()
                        .subscribe(BuySuperLikeConsumer(payRoute, buySuccess, dialog)) { it.printStackTrace() }
                        .addTo(disposable)
                } else {
                    // When there are not enough coins, the coin screen opens with the same route
                    // and this dialog stays shown.
                    CoinActivity.startWithoutOrder(context, payRoute)
                }
            } else {
                RxBusUtils.post(ShowFailedToast(ResourceUtils.getString(R.string.select_quantity_to_purchase)))
            }
        }
        dialog.show()
        return dialog
    }

    /**
     * Shows the sheet that combines the super-like tiles with a premium feature carousel. The buy
     * flow matches showBuySuperLikeDialog but uses the SuperlikeCoin route and
     * BuySuperLikeVipConsumer.
     */
    @JvmStatic
    fun showBuySuperLikeAndVipDialog(
        context: Context,
        disposable: CompositeDisposable,
        buySuccess: (String) -> Unit
    ): MaterialDialog {
        val dialog = MaterialDialog(context, BottomSheet(LayoutMode.WRAP_CONTENT))
            .customView(R.layout.dialog_buy_super_like_vip, scrollable = true, noVerticalPadding = true)
            .cornerRadius(12f)

        dialog.setOnShowListener {
            dialog.setPeekHeight(dialog.view.height)
        }
        val layout = dialog.view
        // These are parallel lists indexed by page. Title, image and description are all read at
        // position % image.size, so the title and description arrays need at least as many entries
        // as image.
        val title = mutableListOf<String>()
        val image = mutableListOf<Int>()
        val description = mutableListOf<String>()
        val background = mutableListOf<Int>()

        // When isTypeD() is true the carousel has ten feature pages; otherwise it has eight,
        // leaving out the contact-info and control-see-you pages. Both branches add the same
        // eleven backgrounds, and since every lookup is taken modulo image.size, only the first
        // image.size of them are ever reached.
        if (UserService.isTypeD()) {
            ResourceUtils.getStringArray(R.array.daddy_renew_arr).forEach {
                title.add(it)
            }
            listOf(
                R.mipmap.ic_premium_vip_medal_new,
                R.mipmap.ic_premium_message_new,
                R.mipmap.ic_superlike,
                R.mipmap.ic_premium_visitors_new,
                R.mipmap.ic_premium_contact_info_new,
                R.mipmap.ic_premium_free_view_new,
                R.mipmap.ic_premium_traceless_visit_new,
                R.mipmap.ic_premium_control_see_you_new,
                R.mipmap.ic_premium_block_message_new,
                R.mipmap.ic_premium_all_privileges_new
            ).forEach {
                image.add(it)
            }

            listOf(
                R.mipmap.bg_premium_medal,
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
            ).forEach {
                background.add(it)
            }

            ResourceUtils.getStringArray(R.array.daddy_premium_description_arr).forEach {
                description.add(it)
            }
        } else {
            ResourceUtils.getStringArray(R.array.baby_renew_arr).forEach {
                title.add(it)
            }
            listOf(
                R.mipmap.ic_premium_vip_medal_new,
                R.mipmap.ic_premium_message_new,
                R.mipmap.ic_superlike,
                R.mipmap.ic_premium_visitors_new,

                R.mipmap.ic_premium_free_view_new,
                R.mipmap.ic_premium_traceless_visit_new,
                R.mipmap.ic_premium_block_message_new,
                R.mipmap.ic_premium_all_privileges_new
            ).forEach {
                image.add(it)
            }

            listOf(
                R.mipmap.bg_premium_medal,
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
            ).forEach {
                background.add(it)
            }
            ResourceUtils.getStringArray(R.array.baby_premium_description_arr).forEach {
                description.add(it)
            }
        }

        val viewPager = layout.findViewById<ViewPagerFixed>(ViewIds.viewPager)
        viewPager.adapter = object : PagerAdapter() {
            override fun isViewFromObject(view: View, o: Any): Boolean {
                // instantiateItem returns the page view itself, so a page matches its key only
                // when they are the same view.
                return view == o
            }

            // Large page count so the pager appears to loop endlessly
            override fun getCount(): Int {
                // With ten images this gives 10000 pages, and page 23 shows entry 23 % 10 = 3.
                return 1000 * image.size
            }

            override fun destroyItem(container: ViewGroup, position: Int, o: Any) {
                if (o is View) {
                    // The pager calls this for pages that leave its offscreen window, so only a
                    // few inflated pages exist at once.
                    container.removeView(o)
                }
            }

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                // Inflating with a null parent drops the item root's layout parameters; addView
                // then gives it the container's defaults.
                val inflate = LayoutInflater.from(context).inflate(R.layout.item_premium_dialog, null)
                container.addView(inflate)
                inflate.findViewById<LinearLayout>(ViewIds.linearLayout).gravity = Gravity.CENTER
                val resultImage = image[position % image.size]

                inflate.findViewById<ImageView>(ViewIds.image).setImageResource(resultImage)
                inflate.findViewById<TextView>(ViewIds.title).text = title[position % image.size]
                // The all-privileges page swaps its description for a link that opens
                // PremiumActivity. Every other page shows its description and hides the link, and
                // both views' visibility is set on each path.
                if (resultImage == R.mipmap.ic_premium_all_privileges_new) {
                    inflate.findViewById<TextView>(ViewIds.description).visibility = View.GONE
                    inflate.findViewById<TextView>(ViewIds.all).visibility = View.VISIBLE
                    inflate.findViewById<TextView>(ViewIds.all).setOnClickListener {
                        inflate.context.startActivity<PremiumActivity>()
                    }
                } else {
                    inflate.findViewById<TextView>(ViewIds.description).visibility = View.VISIBLE
                    inflate.findViewById<TextView>(ViewIds.all).visibility = View.GONE
                    inflate.findViewById<TextView>(ViewIds.description).text = description[position % image.size]
                }
                return inflate
            }
        }
        val indicator = layout.findViewById<PremiumCircleIndicator>(ViewIds.indicator)
        // The indicator gets image.size, the number of distinct feature pages, not the adapter's
        // much larger count.
        indicator.setViewPager(viewPager, image.size)
        val background2 = layout.findViewById<ImageView>(ViewIds.background2)
        // background2 starts on background[2] to match the pager's initial item 2, which is set
        // below.
        background2.setImageResource(background[2])
        val background1 = layout.findViewById<ImageView>(ViewIds.background1)

        // This holds the last scroll offset seen; onPageScrolled ignores calls whose offset has
        // not changed.
        var last = 0f
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            // Cross-fades the two background images while the pager scrolls
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                if (last != positionOffset) {
                    // An offset of 0 means the pager has settled on position. Whichever layer was
                    // more than half visible takes the settled page's image at full alpha, and the
                    // other layer is hidden, so the next drag starts from one opaque image.
                    if (positionOffset == 0f) {
                        if (background2.alpha > 0.5f) {
                            background2.setImageResource(background[position % image.size])
                            background2.alpha = 1f
                            background1.alpha = 0f
                        } else {
                            background1.setImageResource(background[position % image.size])
                            background1.alpha = 1f
                            background2.alpha = 0f
                        }
                    } else {
                        // Mid-scroll, the floor page fades out on background1 while the ceil page
                        // fades in on background2. For example, position 4 with offset 0.3 shows
                        // background[4] at alpha 0.7 and background[5] at alpha 0.3. With ten
                        // images, position 9 gives ceil(9.3) = 10, which wraps to background[0].
                        background1.setImageResource(background[floor((position + positionOffset).toDouble()).toInt() % image.size])
                        background1.alpha = 1 - positionOffset
                        background2.setImageResource(background[ceil((position + positionOffset).toDouble()).toInt() % image.size])
                        background2.alpha = positionOffset
                    }
                    last = positionOffset
                }
            }

            override fun onPageSelected(position: Int) {
            }
        })
        // Starting at item 2 leaves pages before it, so the user can swipe back at once. It must
        // stay in step with the background[2] set above.
        viewPager.currentItem = 2
        layout.findViewById<TextView>(ViewIds.upgrade).setOnClickListener {
            // The upgrade button opens the VIP screen with the SuperlikeUpgrade route and does not
            // dismiss this dialog.
            context.startVipActivity(payRoute = PayRoute.SuperlikeUpgrade)
        }

        // The price tiles repeat the binding and selection logic of showBuySuperLikeDialog, so a
        // change to one usually needs the same change in the other.
        val otherItems = CoinMallItemListRequest().getOtherItems()
        val priceLayouts = listOf(
            layout.findViewById<View>(ViewIds.price1),
            layout.findViewById<View>(ViewIds.price2),
            layout.findViewById<View>(ViewIds.price3)
        )
        val priceLayoutToItems = priceLayouts.zip(otherItems)
        priceLayoutToItems.forEach { priceLayoutToItem ->
            val (priceLayout, item) = priceLayoutToItem
            if (item.discount == "" || item.discount == "0") {
                priceLayoutToItem.first.findViewById<TextView>(ViewIds.save).visibility = View.INVISIBLE
            } else {
                (priceLayoutToItem.first.findViewById<TextView>(ViewIds.save)).apply {
                    visibility = View.VISIBLE
                    text = "${context.getString(R.string.save_, item.discount)}%"
                }
            }
            (priceLayoutToItem.first.findViewById<TextView>(ViewIds.number)).text =
                "${item.goods_num}\n${ResourceUtils.getString(R.string.super_like).lowercase(Locale.getDefault())}"
            priceLayoutToItem.first.findViewById<TextView>(ViewIds.coins).text =
                "${item.spend_coins_num} ${ResourceUtils.getString(R.string.coins)}"
            priceLayoutToItem.first.setOnClickListener {
                priceLayouts.forEach {
                    it.findViewById<CheckableConstraintLayout>(ViewIds.rootLayout).isChecked = false
                }
                priceLayout.findViewById<CheckableConstraintLayout>(ViewIds.rootLayout).isChecked = true
                FirebaseAnalytics.getInstance(app).logEvent(EventNames.buildSuperLikeCoinEvent(item.goods_num), null)
            }
        }

        layout.findViewById<TextView>(ViewIds.buy).setOnClickListener {
            val selectedItem = priceLayoutToItems.firstOrNull {
                it.first.findViewById<CheckableConstraintLayout>(ViewIds.rootLayout).isChecked
            }
            if (selectedItem != null) {
                val payRoute = PayRoute.SuperlikeCoin
                // This uses the same string-to-int check as the plain dialog: unparsable values
                // count as 0.
                if ((CoinManager.currentCoin.toIntOrNull() ?: 0) >= (selectedItem.second.spend_coins_num.toIntOrNull() ?: 0)) {
                    PayNavigator.navigate(payRoute)
                    // On success, BuySuperLikeVipConsumer updates the counts, calls pay() on
                    // SuperlikeCoin, notifies buySuccess and dismisses the dialog.
                    BuyCoinMallItemRequest(selectedItem.second.goods_id, selectedItem.second.goods_type)
                        .request()
                        .showLoading()
                        .subscribe(BuySuperLikeVipConsumer(payRoute, buySuccess, dialog)) { it.printStackTrace() }
                        .addTo(disposable)
                } else {
                    CoinActivity.startWithoutOrder(context, payRoute)
                }
            } else {
                // When no tile is checked, an event posted on the RxBus asks for a failure toast,
                // and the dialog stays open.
                RxBusUtils.post(ShowFailedToast(ResourceUtils.getString(R.string.select_quantity_to_purchase)))
            }
        }
        // All listeners are attached before show, so the sheet responds from the start; the shown
        // dialog is returned so the caller can dismiss it.
        dialog.show()
        return dialog
    }

}
