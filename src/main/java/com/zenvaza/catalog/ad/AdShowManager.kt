/*
 * Starts loading each ad kind through AdSdk with the placement id taken from Config, after early
 * returns for a VIP flag or a missing activity. The delegates passed in receive the SDK's
 * callbacks. Banner and reward delegates are told before the load starts, so their state is ready
 * before the SDK can answer.
 */
package com.zenvaza.catalog.ad

import android.app.Activity
import android.view.ViewGroup
import com.cssky.adadapter.AdSdk
import com.cssky.adadapter.AdType
import com.zenvaza.catalog.ad.adaction.BannerAdStateDelegate
import com.zenvaza.catalog.ad.adaction.IntersAdStateDelegate
import com.zenvaza.catalog.ad.adaction.NativeAdStateDelegate
import com.zenvaza.catalog.ad.adaction.RewardAdStateDelegate
import com.zenvaza.catalog.ad.adaction.SplashAdStateDelegate

/** Shows each kind of ad through the ad SDK. VIP users (the vip flag passed in) get no ad. */
object AdShowManager {

    fun showIntersAd(activity: Activity?, adState: IntersAdStateDelegate, vipRemoveAd: Boolean) {
        // A finishing activity is also skipped, which only this ad kind checks.
        if (vipRemoveAd || activity == null || activity.isFinishing) return
        AdSdk.loadInterstitial(activity, Config.intersAdId, adState)
    }

    fun showBannerAd(
        activity: Activity?,
        adContainer: ViewGroup,
        adState: BannerAdStateDelegate,
        vipRemoveAd: Boolean = false,
        isVip: Boolean = vipRemoveAd,
        isVipUser: Boolean = isVip,
    ) {
        // isVipUser defaults to isVip, which defaults to vipRemoveAd, so passing only
        // vipRemoveAd=true returns here; an explicit isVipUser wins over both.
        if (isVipUser || activity == null) return
        adState.onAdRequest()
        AdSdk.loadBanner(activity, Config.bannerAdId, adContainer, adState)
    }

    fun showNativeAd(activity: Activity?, container: ViewGroup, adState: NativeAdStateDelegate, isVipUser: Boolean) {
        if (isVipUser || activity == null) return
        AdSdk.loadNative(activity, Config.nativeAdId, container, adState)
    }

    /** A native ad in a dialog that can sit over any page. */
    fun showGlobalNativeAd(activity: Activity, container: ViewGroup, adState: NativeAdStateDelegate, isVip: Boolean) {
        showNativeAd(activity, container, adState, isVip)
    }

    fun showRewardAd(activity: Activity, adState: RewardAdStateDelegate, isVip: Boolean) {
        if (isVip) return
        // This runs before the load, so the reward flag is reset and the loading dialog is up
        // before any SDK callback can dismiss it.
        adState.onStartLoad()
        AdSdk.loadReward(activity, Config.rewardAdId, adState)
    }

    fun showSplashAd(activity: Activity, container: ViewGroup, adState: SplashAdStateDelegate) {
        // The splash ad and the two preloads take no VIP flag and run for every caller.
        AdSdk.loadSplash(activity, Config.splashAdId, container, adState)
    }

    fun preRewardAd(activity: Activity) {
        AdSdk.preload(activity, AdType.REWARD, Config.rewardAdId)
    }

    fun preIntersAd(activity: Activity) {
        AdSdk.preload(activity, AdType.INTERSTITIAL, Config.intersAdId)
    }
}
