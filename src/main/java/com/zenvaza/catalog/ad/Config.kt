package com.zenvaza.catalog.ad

import com.zenvaza.catalog.data.model.remote.AdConfig

/** The ad placement ids, from the backend's config (SplashActivity sets them). */
object Config {
    var appId: String = ""
    var bannerAdId: String? = null
    var intersAdId: String? = null
    var nativeAdId: String? = null
    var rewardAdId: String? = null
    var splashAdId: String? = null

    /** Whether the pre-ad page is on in this config. */
    var frontAd: Boolean = false

    fun setAdConfig(ad: AdConfig) {
        appId = ad.id ?: ""
        bannerAdId = ad.bannerAdId
        intersAdId = ad.intersAdId
        nativeAdId = ad.nativeAdId
        rewardAdId = ad.rewardAdId
        splashAdId = ad.splashAdId
        frontAd = ad.frontAd
    }
}
