/*
 * Holds one rewarded ad per kind in a map keyed by the contact flag and hands an ad out only once
 * it has loaded. initialize must run first, because it starts the SDK and loads both kinds. Each
 * banner is built fresh into its container. A loaded banner is announced by posting
 * AdViewAdLoaded, and a loaded rewarded ad by posting RewardAdLoaded.
 */
package com.ixbeno.utils

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdCallback
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.ixbeno.UserService
import com.ixbeno.utils.extensions.app
import com.torririx.base.util.ex.post

/**
 * Google Mobile Ads: the banner of the screens that have an ad container, and two rewarded ads,
 * one that unlocks a contact (contact = true) and one for the card stack. A rewarded ad is loaded
 * again after it was shown. The ad units are Google's sample units.
 */
object AdManager {
    private const val BANNER_UNIT = "ca-app-pub-3940256099942544/6300978111"
    private const val REWARDED_UNIT = "ca-app-pub-3940256099942544/5224354917"

    /**
     * true holds the contact ad and false the card stack ad; every reload replaces its entry.
     */
    private val rewardedAds = HashMap<Boolean, RewardedAd>()

    fun initialize() {
        MobileAds.initialize(app)
        loadRewarded(app, true)
        loadRewarded(app, false)
    }

    fun createAd(container: ViewGroup) {
        // Cleared first, so a repeated call never stacks banners and a user without ads is left
        // with an empty container.
        container.removeAllViews()
        if (!UserService.isShowAds) return
        val adView = AdView(container.context)
        adView.adSize = AdSize.BANNER
        adView.adUnitId = BANNER_UNIT
        adView.adListener = object : AdListener() {
            override fun onAdLoaded() {
                AdViewAdLoaded.post()
            }
        }
        container.addView(adView)
        adView.loadAd(AdRequest.Builder().build())
    }

    fun isReady(contact: Boolean) = rewardedAds[contact]?.isLoaded == true

    fun show(activity: Activity, contact: Boolean, onRewarded: () -> Unit) {
        // Does nothing, and onRewarded never runs, when that kind has not loaded yet.
        val ad = rewardedAds[contact]?.takeIf { it.isLoaded } ?: return
        ad.show(activity, object : RewardedAdCallback() {
            override fun onUserEarnedReward(reward: RewardItem) {
                onRewarded()
            }

            override fun onRewardedAdClosed() {
                // Loads a fresh ad of the same kind whether or not a reward was earned.
                loadRewarded(activity, contact)
            }
        })
    }

    private fun loadRewarded(context: Context, contact: Boolean) {
        val ad = RewardedAd(context.applicationContext, REWARDED_UNIT)
        // Stored before loading, so isReady stays false until this ad finishes loading.
        rewardedAds[contact] = ad
        ad.loadAd(AdRequest.Builder().build(), object : RewardedAdLoadCallback() {
            override fun onRewardedAdLoaded() {
                RewardAdLoaded.post()
            }
        })
    }
}
