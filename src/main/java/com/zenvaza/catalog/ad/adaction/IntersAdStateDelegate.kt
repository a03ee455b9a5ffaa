/*
 * Listens to one interstitial and forwards its show, click and close to the AdsViewModel as ad
 * behaviours, all under one group id.
 */
package com.zenvaza.catalog.ad.adaction

import com.cssky.adadapter.listener.InterstitialAdListener
import com.cssky.adadapter.model.AdEcpmInfo
import com.zenvaza.catalog.App
import com.zenvaza.catalog.ad.AdBehavior
import com.zenvaza.catalog.ad.AdIdGenerator
import com.zenvaza.catalog.common.utils.LogUtil
import com.zenvaza.catalog.viewmodel.ads.AdsViewModel

/**
 * Reports one interstitial's show, click and close. [isAutoShow] marks an ad the app showed on
 * its own (a timer), not one a user action asked for.
 */
open class IntersAdStateDelegate(
    private val model: AdsViewModel?,
    private val adPos: String,
    private val groupId: String = AdIdGenerator.generateIdForAdGroupId(),
    private val isPreAd: Boolean = false,
    private val lookAdNum: Int = -1,
    private val isAutoShow: Boolean = false,
) : InterstitialAdListener {

    override fun onAdShow(adEcpmInfo: AdEcpmInfo?, transId: String?) {
        // The auto-show flag is only logged here; it is not part of the report.
        LogUtil.d("IntersAdStateDelegate", "onAdShow $adPos, auto: $isAutoShow")
        report(AdBehavior.AD_SHOW, adEcpmInfo)
    }

    override fun onAdClick(adEcpmInfo: AdEcpmInfo?, transId: String?) {
        report(AdBehavior.AD_CLICK, adEcpmInfo)
    }

    override fun onAdClose(adEcpmInfo: AdEcpmInfo?, transId: String?) {
        report(AdBehavior.AD_CLOSE, adEcpmInfo)
    }

    private fun report(behavior: AdBehavior, info: AdEcpmInfo?) {
        // Events that carry no eCPM info are dropped, so nothing is reported for them.
        info ?: return
        // A null model also drops the event; lookAdNum is -1 and isPreAd is false when the caller
        // gives no value.
        model?.uploadAdBehavior(groupId, adPos, behavior.type, App.instance.packageName, lookAdNum, isPreAd, info)
    }
}
