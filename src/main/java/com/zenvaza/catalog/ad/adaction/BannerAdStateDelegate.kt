/*
 * Reports the life of one banner ad (request, show, click, close) to
 * AdsViewModel.uploadAdBehavior, together with group id, trigger point, package name, lookAdNum
 * and isPreAd. Each instance stamps every report with its own random adUniqueId. When the SDK
 * gives no usable request id, it substitutes ksRequestId, so all events of one banner share
 * identifiers. onAdRequest is not a listener override, so callers invoke it themselves and it
 * builds its own AdEcpmInfo. The callbacks instead mutate the SDK-supplied object and ignore null.
 * A show is uploaded at most once per instance, 100 ms after the callback.
 */
package com.zenvaza.catalog.ad.adaction

import com.cssky.adadapter.AdType
import com.cssky.adadapter.listener.BannerAdListener
import com.cssky.adadapter.model.AdEcpmInfo
import com.zenvaza.catalog.App
import com.zenvaza.catalog.ad.AdBehavior
import com.zenvaza.catalog.ad.AdIdGenerator
import com.zenvaza.catalog.ad.Config
import com.zenvaza.catalog.common.utils.LogUtil
import com.zenvaza.catalog.common.utils.mainHandler
import com.zenvaza.catalog.viewmodel.ads.AdsViewModel
import java.util.UUID

/**
 * groupId defaults to a freshly generated id, so delegates meant to share a group must be given
 * the same value. lookAdNum and isPreAd are forwarded unchanged to every upload.
 */
open class BannerAdStateDelegate(
    protected val viewModel: AdsViewModel,
    private val triggerPoint: String,
    private val groupId: String = AdIdGenerator.generateIdForAdGroupId(),
    private val isPreAd: Boolean = false,
    private val lookAdNum: Int = -1,
) : BannerAdListener {

    /**
     * Created once per instance, so every event from this delegate carries the same value.
     */
    private val adUniqueId = UUID.randomUUID().toString()

    /**
     * Fallback request id, also fixed per instance and shared by click, show and close.
     */
    private val ksRequestId = AdIdGenerator.generateIdForKS()

    /** Guards against duplicate onAdShow callbacks from the ad SDK. */
    private var hasShowReported = false

    fun onAdRequest() {
        // No SDK data exists yet at request time, so only the unique id, the banner type and
        // Config.bannerAdId are filled in.
        val adEcpmInfo = AdEcpmInfo()
        adEcpmInfo.adUniqueId = adUniqueId
        adEcpmInfo.adType = AdType.BANNER.id
        adEcpmInfo.placementId = Config.bannerAdId
        LogUtil.d("BannerAdStateDelegate", "onAdRequest -> adEcpmInfo: $adEcpmInfo")
        viewModel.uploadAdBehavior(
            groupId,
            triggerPoint,
            AdBehavior.AD_REQUEST.type,
            App.instance.packageName,
            lookAdNum,
            isPreAd,
            adEcpmInfo
        )
    }

    override fun onAdClick(adEcpmInfo: AdEcpmInfo?, transId: String?) {
        // A null info from the SDK means nothing is reported for this callback.
        if (adEcpmInfo == null) return
        LogUtil.d("BannerAdStateDelegate", "onAdClick -> adEcpmInfo: $adEcpmInfo, transId: $transId")
        adEcpmInfo.adUniqueId = adUniqueId
        // A null, empty or "0" requestId is replaced by ksRequestId, and any other value is kept.
        // Clicks are not deduplicated, so each callback uploads.
        if (adEcpmInfo.requestId.isNullOrEmpty() || adEcpmInfo.requestId == "0") {
            adEcpmInfo.requestId = ksRequestId
        }
        viewModel.uploadAdBehavior(
            groupId,
            triggerPoint,
            AdBehavior.AD_CLICK.type,
            App.instance.packageName,
            lookAdNum,
            isPreAd,
            adEcpmInfo
        )
    }

    override fun onAdShow(adEcpmInfo: AdEcpmInfo?, transId: String?) {
        if (adEcpmInfo == null) return
        if (hasShowReported) {
            LogUtil.d("BannerAdStateDelegate", "onAdShow -> duplicate callback ignored, transId: $transId")
            return
        }
        // Set before the delayed post, so a duplicate callback arriving within the 100 ms delay is
        // still dropped.
        hasShowReported = true
        LogUtil.d("BannerAdStateDelegate", "onAdShow -> adEcpmInfo: $adEcpmInfo, transId: $transId")
        adEcpmInfo.adUniqueId = adUniqueId
        if (adEcpmInfo.requestId.isNullOrEmpty() || adEcpmInfo.requestId == "0") {
            adEcpmInfo.requestId = ksRequestId
        }
        // The upload runs on the main handler 100 ms later, not inside the SDK callback, and sends
        // the already stamped adEcpmInfo.
        mainHandler.postDelayed({
            viewModel.uploadAdBehavior(
                groupId,
                triggerPoint,
                AdBehavior.AD_SHOW.type,
                App.instance.packageName,
                lookAdNum,
                isPreAd,
                adEcpmInfo
            )
        }, 100L)
    }

    /**
     * Unlike onAdShow, close is not deduplicated, so every close callback uploads an event.
     */
    override fun onAdClose(adEcpmInfo: AdEcpmInfo?, transId: String?) {
        if (adEcpmInfo == null) return
        LogUtil.d("BannerAdStateDelegate", "onAdClose -> adEcpmInfo: $adEcpmInfo, transId: $transId")
        adEcpmInfo.adUniqueId = adUniqueId
        if (adEcpmInfo.requestId.isNullOrEmpty() || adEcpmInfo.requestId == "0") {
            adEcpmInfo.requestId = ksRequestId
        }
        viewModel.uploadAdBehavior(
            groupId,
            triggerPoint,
            AdBehavior.AD_CLOSE.type,
            App.instance.packageName,
            lookAdNum,
            isPreAd,
            adEcpmInfo
        )
    }

}
