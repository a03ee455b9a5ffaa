package com.zenvaza.catalog.config

import com.zenvaza.catalog.ad.Config
import com.zenvaza.catalog.data.model.remote.AdData
import com.zenvaza.catalog.data.model.remote.ProductSourceInfo
import com.zenvaza.catalog.data.model.remote.RefundPreviewData
import com.zenvaza.catalog.data.model.remote.SystemInfoData

/** App-wide data loaded from the backend, and the ad rules read from it. VIP users get no interstitials. */
object AppDataManager {

    var systemInfoData: SystemInfoData? = null

    private var adData: AdData? = null

    /** Where the app was opened from; purchases report it. */
    val productSourceInfo: ProductSourceInfo? get() = sourceInfo
    private var sourceInfo: ProductSourceInfo? = null

    /** When the membership being refunded was activated (epoch ms). */
    var refundActivateTime: Long? = null

    var refundPreview: RefundPreviewData? = null

    fun getAdData(): AdData? = adData

    fun setAdData(data: AdData) {
        adData = data
    }

    fun setProductSourceInfo(info: ProductSourceInfo) {
        sourceInfo = info
    }

    /** Whether the timed interstitial shows on its own, over any page, when its timer ends. */
    fun isGlobalIntersMode(isVip: Boolean): Boolean = systemInfoData?.globalInters == true

    fun globalIntersEnable(isVip: Boolean): Boolean = !isVip && isGlobalIntersMode(isVip)

    /** Whether the timed interstitial may show at [location] ("home", "detail", "search", ...). */
    fun shouldShowIntersAd(location: String, isVip: Boolean): Boolean =
        !isVip && systemInfoData?.intersLocations?.contains(location) == true

    /** Whether the interstitial of a user action ([target], an ad trigger) is on. */
    fun shouldShowSpecialIntersAd(target: String, vipRemoveAd: Boolean): Boolean =
        !vipRemoveAd && systemInfoData?.specialInters?.contains(target) == true

    /** Whether an interstitial follows a rewarded ad. */
    fun shouldShowCombineIntersAd(): Boolean = systemInfoData?.combineInters == true

    /** Whether the pre-ad page shows before the app. */
    fun isShowFrontAd(isVip: Boolean): Boolean = !isVip && Config.frontAd
}
