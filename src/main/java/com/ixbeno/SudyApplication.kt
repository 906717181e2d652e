/*
 * Application startup for a dating client: it initializes messaging in every process, and does the
 * rest of its setup only in the main process. That setup includes local databases, cache folders,
 * ads, image picker styling, price lists, location updates and Adjust tracking. It also meters
 * outgoing video calls across all activities: a call-start event starts a one-minute ticker, and a
 * call-end event stops it. When the paid minutes run out, the ticker hangs up the call and shows a
 * top-up dialog on the last resumed activity. The ticker and all subscriptions share the
 * disposables bag, and the ticker is read or replaced only after an isInitialized check.
 */
package com.ixbeno

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.core.content.ContextCompat
import com.adgvcxz.addTo
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustAttribution
import com.adjust.sdk.AdjustConfig
import com.adjust.sdk.LogLevel
import com.adjust.sdk.OnAttributionChangedListener
import com.afollestad.materialdialogs.MaterialDialog
import com.google.android.gms.ads.MobileAds
import com.torririx.base.BaseApplication
import com.torririx.base.util.VideoCallEnd
import com.torririx.base.util.VideoCallStart
import com.torririx.base.util.ex.applyHttpSchedulers
import com.torririx.base.util.ex.catchError
import com.torririx.base.util.ex.color
import com.torririx.base.util.ex.post
import com.torririx.base.util.ex.postStick
import com.torririx.base.util.ex.toObservable
import com.torririx.picker.ImagePicker
import com.sudy.dating.R
import com.ixbeno.content.request.GetMigrate
import com.ixbeno.content.request.GetParameters
import com.ixbeno.network.request.sugar.SuperLikePriceRequest
import com.ixbeno.network.request.sugar.SugarListRequest
import com.ixbeno.network.request.sugar.VipPriceRequest
import com.ixbeno.ui.coin.CoinMallActivity
import com.ixbeno.utils.AddressManager
import com.ixbeno.utils.CacheFiles
import com.ixbeno.utils.ConsumeManager
import com.ixbeno.utils.CompanionServiceClosed
import com.ixbeno.utils.CompanionServiceOpen
import com.ixbeno.utils.extensions.GlideBuilder
import com.ixbeno.utils.extensions.Scale
import com.ixbeno.utils.extensions.app
import com.ixbeno.utils.location.LocationHelper
import com.ixbeno.utils.rong.IMUtil
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.rong.calllib.RongCallClient
import io.rong.imkit.utils.SystemUtils
import org.jetbrains.anko.startActivity
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit

class SudyApplication : BaseApplication() {

    /**
     * Set on each resume and cleared when that same activity is destroyed; the weak reference lets
     * a destroyed activity be collected, and get() then returns null.
     */
    private lateinit var currentActivity: WeakReference<Activity>
    /**
     * True between a matching call-start event and the next call-end event; the ticker's filter
     * reads it so no minute counts once the call has ended.
     */
    private var inVideo: Boolean = false

    private object AttributionListener : OnAttributionChangedListener {
        override fun onAttributionChanged(attribution: AdjustAttribution) {
        }
    }

    /**
     * True only when the running process name equals the package name, which means the main
     * process; secondary processes skip the setup in onCreate.
     */
    override fun isCurrent(): Boolean = applicationInfo.packageName == SystemUtils.getCurProcessName(applicationContext)

    /**
     * Called only from the main-process branch of onCreate, so pause and resume reports and
     * currentActivity tracking exist only there.
     */
    private fun initAdjust() {
        val config = AdjustConfig(this, "YOUR_ADJUST_APP_TOKEN", AdjustConfig.ENVIRONMENT_PRODUCTION)
        config.setLogLevel(LogLevel.SUPRESS)
        config.setOnAttributionChangedListener(AttributionListener)
        Adjust.onCreate(config)
        registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityDestroyed(activity: Activity) {
                // Guards the lateinit field, because an activity can be destroyed before any
                // activity has been resumed.
                if (::currentActivity.isInitialized) {
                    val hashCode = currentActivity.get()?.hashCode()
                    // Clears the reference only when the destroyed activity is the tracked one; a
                    // background activity's destruction leaves the current one in place.
                    if (null != hashCode && hashCode == activity.hashCode()) {
                        currentActivity.clear()
                    }
                }
            }

            override fun onActivityPaused(activity: Activity) {
                Adjust.onPause()
            }

            override fun onActivityResumed(activity: Activity) {
                Adjust.onResume()
                currentActivity = WeakReference(activity)
            }

            override fun onActivityStarted(activity: Activity) {
            }

            override fun onActivityStopped(activity: Activity) {
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            }

        })
    }

    override fun onCreate() {
        super.onCreate()
        // Runs before the process check, so every process of the app initializes messaging.
        IMUtil.init(this)
        if (isCurrent()) {
            AddressManager.copyDatabases()
            CacheFiles.ensureDirs()
            MobileAds.initialize(this)

            // On success, stores the result in parameters and posts exactly one sticky companion
            // event: closed when companion_is_close is "1", open for any other value.
            GetParameters().request()
                    .catchError(false)
                    .subscribe {
                        parameters = it
                        if (parameters.companion_is_close == "1") CompanionServiceClosed.postStick()
                        else CompanionServiceOpen.postStick()
                    }
                    .addTo(disposables)

            GetMigrate().request()
                    .catchError(false)
                    .subscribe {
                        // Status "1" posts the result as an ordinary event and "2" posts it as a
                        // sticky one; any other status posts nothing.
                        when (it.status) {
                            "1" -> it.post()
                            "2" -> it.postStick()
                        }
                    }
                    .addTo(disposables)


            ImagePicker.selectedColor = ContextCompat.getColor(this, R.color.c6)
            ImagePicker.backgroundColor = ContextCompat.getColor(this, R.color.c3)
            ImagePicker.checkColor = ContextCompat.getColor(this, R.color.c1)
            ImagePicker.titleBarColor = ContextCompat.getColor(this, R.color.c1)
            ImagePicker.authority = "com.sudy.dating.FileProvider"
            ImagePicker.imageLoader = { view, uri, width, height, scaleWidth, bitmap ->
                val builder = GlideBuilder(view, uri)
                builder.setResize(width, height)
                if (scaleWidth) builder.setScale(Scale.FILL) else builder.setScale(Scale.FIT)
                builder.into()
            }
            ImagePicker.accentColor = R.color.c55.color
            ImagePicker.application = app




            // These three requests are subscribed only for their side effects; the results are not
            // used here.
            SugarListRequest.requestList()
                    .subscribe()
                    .addTo(disposables)
            VipPriceRequest.requestList()
                    .subscribe()
                    .addTo(disposables)
            SuperLikePriceRequest.requestList()
                    .subscribe()
                    .addTo(disposables)

            LocationHelper.subscribeLocationChanges()

            initAdjust()
            CacheFiles.deleteExpiredFiles()
        }

        // Meters only calls where the current user is the caller and ConsumeManager reports a
        // video call in progress; incoming calls start no ticker.
        VideoCallStart::class.java.toObservable()
                .filter { it.caller == UserService.user?.user_id && ConsumeManager.isVideoCalling }
                .subscribe {
                    inVideo = true
                    // Disposes any earlier ticker first, so a second start event never leaves two
                    // tickers counting the same call.
                    if (::timeTicker.isInitialized && !timeTicker.isDisposed) timeTicker.dispose()
                    timeTicker = Observable.interval(1, TimeUnit.MINUTES)
                            .filter { inVideo }
                            .subscribe { time ->
                                val remainVideoMins = ConsumeManager.remainVideoMins
                                // interval emits 0 after the first minute, so with remainVideoMins
                                // = 3 the checks give 2, 1, then 0 at minute three, and the call
                                // is hung up then. The remaining minutes are read again on each
                                // tick.
                                if (remainVideoMins - time - 1 <= 0) {
                                    // 通话结束
                                    RongCallClient.getInstance().hangUpCall(it.callId)
                                    // Stops the ticker right after hanging up, so later ticks
                                    // cannot call hangUpCall again.
                                    if (::timeTicker.isInitialized && !timeTicker.isDisposed) timeTicker.dispose()
                                    "".toObservable()
                                            .delay(1500, TimeUnit.MILLISECONDS)
                                            .applyHttpSchedulers()
                                            .subscribe {
                                                // Waits 1.5 seconds after the hang-up, then shows
                                                // the dialog only if a tracked activity is still
                                                // alive; otherwise nothing is shown.
                                                if (::currentActivity.isInitialized) currentActivity.get()?.let { activity ->
                                                    MaterialDialog(activity).show {
                                                        message(R.string.user_up_video_duration)
                                                        positiveButton(R.string.ok) { activity.startActivity<CoinMallActivity>() }
                                                        negativeButton(R.string.next_time) { dismiss() }
                                                        // The dialog closes only through its buttons: OK
                                                        // opens CoinMallActivity, and the other button just
                                                        // dismisses.
                                                        cancelOnTouchOutside(false)
                                                    }
                                                }
                                            }
                                            .addTo(disposables)
                                }
                            }
                }
                .addTo(disposables)

        VideoCallEnd::class.java.toObservable()
                .subscribe {
                    // Clearing the flag and disposing the ticker together stops metering whichever
                    // happens first after the call ends.
                    inVideo = false
                    if (::timeTicker.isInitialized && !timeTicker.isDisposed) timeTicker.dispose()
                }
                .addTo(disposables)
    }


    /**
     * Lazy, so the bag is created on first use inside onCreate even though it is declared below
     * it.
     */
    val disposables: CompositeDisposable by lazy { CompositeDisposable() }
    /**
     * Holds the ticker for the current call only; each call-start event replaces it.
     */
    lateinit var timeTicker: Disposable
}
