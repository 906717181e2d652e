/*
 * Provides a shared activity base that connects app-wide event-bus messages to the UI: ad creation
 * and removal, top flashbars for failure and success messages, a loading dialog, a like/visitor
 * bar and migration dialogs. Every subscription made in onCreate and onStart is added to the
 * inherited disposables, so its lifetime follows that container. Lifecycle callbacks pause and
 * resume the banner under R.id.adView, refresh the order cache on each start and post ad
 * initialization after creation. Touch dispatch calls a hook first, so a tap outside a focused
 * EditText hides the keyboard before views receive it.
 */
package com.ixbeno.ui.base

import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.appcompat.widget.Toolbar
import com.adgvcxz.AFViewModel
import com.adgvcxz.addTo
import com.afollestad.materialdialogs.MaterialDialog
import com.andrognito.flashbar.Flashbar
import com.google.android.gms.ads.AdView
import com.torririx.base.util.ShowFailedToast
import com.torririx.base.util.ShowLoading
import com.torririx.base.util.ShowSuccessToast
import com.torririx.base.util.ex.ResourceUtils
import com.torririx.base.util.ex.RxBusUtils
import com.sudy.dating.R
import com.ixbeno.content.response.Migrate
import com.ixbeno.utils.RemoveAllAds
import com.ixbeno.utils.AdManager
import com.ixbeno.utils.LikeVisitorCountChanged
import com.ixbeno.utils.LikeVisitorNotifier
import com.ixbeno.utils.OrderCache
import com.ixbeno.utils.AdsEnabled
import com.ixbeno.utils.extensions.openMarketDetails
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

abstract class BaseActivity<V : AFViewModel<M>, M : com.adgvcxz.IModel> : com.torririx.base.BaseActivity<V, M>() {

    /**
     * Returns null both when the layout has no R.id.adView and when that view is not an AdView, so
     * callers treat both cases as no ad.
     */
    private fun findAdView(): AdView? {
        val view = findViewById<View>(R.id.adView)
        return view as? AdView
    }

    /**
     * Detaches the banner before destroying it; if its parent is not a ViewGroup, the ad is still
     * destroyed but stays in the hierarchy.
     */
    private fun removeAndDestroyAd() {
        val adView = findAdView()
        if (adView != null) {
            val parent = adView.parent
            val viewGroup = parent as? ViewGroup
            viewGroup?.removeView(adView)
            adView.destroy()
        }
    }

    /**
     * Runs the hook before normal dispatch and still returns the super result, so the hook sees
     * every touch without consuming it.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        onDispatchTouch(ev)
        return super.dispatchTouchEvent(ev)
    }

    open fun onDispatchTouch(ev: MotionEvent) {
        hideKeyboardOnTouchOutside(ev)
    }

    /**
     * Builds into R.id.adViewLayout, a different id from the AdView looked up elsewhere; if that
     * container is missing or not a ViewGroup, nothing is created.
     */
    open fun loadAds() {
        val adView = findViewById<View>(R.id.adViewLayout)
        (adView as? ViewGroup)?.let {
            AdManager.createAd(it)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loadAds()

        // Subscribed with no callbacks, which only keeps the model stream active until the
        // disposables are cleared.
        viewModel.model
                .subscribe()
                .addTo(this.disposables)

        // An AdsEnabled event rebuilds the ad in the same container.
        RxBusUtils.toObservable(AdsEnabled::class.java)
                .subscribe {
                    loadAds()
                }
                .addTo(this.disposables)

        RxBusUtils.toObservable(RemoveAllAds::class.java)
                .subscribe {
                    removeAndDestroyAd()
                }
                .addTo(this.disposables)

        // Events that arrive while not resumed, while canShowToast is false or with an empty
        // message are dropped before throttling. throttleFirst keeps the first event of each 1500
        // ms window, so events at 0, 800 and 1600 ms show the first and third bars.
        RxBusUtils.toObservable(ShowFailedToast::class.java)
                .filter { t -> isResumed && canShowToast() && t.message.isNotEmpty() }
                .map(TextExtractor)
                .throttleFirst(1500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { msg ->
                    val flashbar = Flashbar.Builder(this)
                            .gravity(Flashbar.Gravity.TOP)
                            .duration(2500)
                            .castShadow(false)
                            .backgroundColor(ResourceUtils.getColor(R.color.c55))
                            .message(msg)
                            .build()
                    flashbar.show()
                }
                .addTo(this.disposables)

        // Uses the same gating and throttling as the failure bar, except that empty messages are
        // not filtered out.
        RxBusUtils.toObservable(ShowSuccessToast::class.java)
                .filter { isResumed && canShowToast() }
                .throttleFirst(1500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { t ->
                    val flashbar = Flashbar.Builder(this)
                            .gravity(Flashbar.Gravity.TOP)
                            .duration(2500)
                            .castShadow(false)
                            .backgroundColor(ResourceUtils.getColor(R.color.c56))
                            .message(t.message)
                            .build()
                    flashbar.show()
                }
                .addTo(this.disposables)

        // Hide requests always pass, but show requests pass only while resumed. A show is also
        // skipped when the activity is not started or the dialog is already up, so repeated true
        // events open one dialog.
        RxBusUtils.toObservable(ShowLoading::class.java)
                .filter { (!it.loading) || isResumed }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { t ->
                    if (isStarted && (t.loading) && !loadingDialog.isShowing) {
                        loadingDialog.show()
                    } else {
                        if (!t.loading) {
                            loadingDialog.dismiss()
                        }
                    }
                }
                .addTo(this.disposables)

        // Zero counts are dropped on the posting thread, while isResumed is checked on the main
        // thread at delivery time.
        RxBusUtils.toObservable(LikeVisitorCountChanged::class.java)
                .filter(NonZeroCountFilter)
                .observeOn(AndroidSchedulers.mainThread())
                .filter { isResumed }
                .subscribe { t ->
                    LikeVisitorNotifier.showLikeVisitorBar(this, t.value)
                }
                .addTo(this.disposables)

        // Called after all subscriptions exist; the default defers ad initialization until after
        // onCreate returns.
        postDeferredInit()

        val vToolbar = findViewById<Toolbar>(R.id.toolbar)
        // Safe calls skip tinting when the layout has no toolbar or the toolbar has no navigation
        // icon.
        vToolbar?.navigationIcon?.setTint(ResourceUtils.getColor(R.color.c1))

        // This dialog has no negative button, and with noAutoDismiss and cancelable(false),
        // neither its button, back nor outside taps close it.
        RxBusUtils.toStickObservable(Migrate::class.java)
                .subscribe { data ->
                    val dialog = MaterialDialog(this)
                            .message(text = data.content)
                            .positiveButton(R.string.download_now) {
                                openMarketDetails(data.new_package_name)
                            }
                            .cancelOnTouchOutside(false)
                            .noAutoDismiss()
                            .cancelable(false)
                    dialog.show()
                }
                .addTo(this.disposables)

        // Unlike the sticky dialog, this one offers a next-time button, which calls dismiss itself
        // because noAutoDismiss stops buttons from closing the dialog.
        RxBusUtils.toObservable(Migrate::class.java)
                .subscribe { data ->
                    val dialog = MaterialDialog(this)
                    dialog.message(text = data.content)
                            .positiveButton(R.string.download_now) {
                                openMarketDetails(data.new_package_name)
                            }
                            .negativeButton(R.string.next_time) {
                                dialog.dismiss()
                            }
                            .cancelOnTouchOutside(false)
                            .noAutoDismiss()
                            .cancelable(false)
                    dialog.show()
                }
                .addTo(this.disposables)
    }

    override fun onPause() {
        super.onPause()
        // Marks the activity inactive after the super call and then pauses any banner; onResume
        // mirrors this in the same order.
        setActive(false)
        val adView = findAdView()
        adView?.pause()
    }

    override fun onResume() {
        super.onResume()
        setActive(true)
        val adView = findAdView()
        adView?.resume()
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, not only the first; the result is ignored and each new subscription
        // is kept in disposables.
        OrderCache.refresh(false)
                .subscribe()
                .addTo(this.disposables)
    }

    open fun postDeferredInit() {
        // A Handler created with no arguments uses the calling thread's looper, so from onCreate,
        // DeferredInitTask runs on a later pass of the main loop.
        Handler().post(DeferredInitTask)
    }

    // Clears focus and hides the keyboard when a touch lands outside the focused EditText.
    open fun hideKeyboardOnTouchOutside(ev: MotionEvent) {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            // Only a focused EditText is handled; with no focus or another focused view, the
            // keyboard is left alone.
            val v = currentFocus
            if (v is EditText) {
                val outRect = Rect()
                v.getGlobalVisibleRect(outRect)
                if (!outRect.contains(ev.rawX.toInt(), ev.rawY.toInt())) {
                    v.clearFocus()
                    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(v.windowToken, 0)
                }
            }
        }
    }

    /**
     * The default allows both flashbars; returning false suppresses them without affecting the
     * loading dialog or the like/visitor bar.
     */
    open fun canShowToast(): Boolean = true

    companion object {
        fun setActive(b: Boolean) {
            onActiveChanged(b)
        }

        private fun onActiveChanged(z: Boolean) {
        }
    }
}
