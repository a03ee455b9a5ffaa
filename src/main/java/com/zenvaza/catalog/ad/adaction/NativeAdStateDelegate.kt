/*
 * Forwards one native ad's show, click and close to the AdsViewModel, with the ad number fixed at
 * -1 and the pre-ad flag at false.
 */
package com.zenvaza.catalog.ad.adaction

import com.cssky.adadapter.listener.NativeAdListener
import com.cssky.adadapter.model.AdEcpmInfo
import com.zenvaza.catalog.App
import com.zenvaza.catalog.ad.AdBehavior
import com.zenvaza.catalog.ad.AdIdGenerator
import com.zenvaza.catalog.viewmodel.ads.AdsViewModel

/** Reports one native ad's show, click and close. */
open class NativeAdStateDelegate(
    private val viewModel: AdsViewModel?,
    private val adTrigger: String,
) : NativeAdListener {

    /**
     * The id is made once per delegate, so all events of one ad share it; reusing a delegate for
     * another ad reports both ads under one group.
     */
    private val groupId = AdIdGenerator.generateIdForAdGroupId()

    override fun onAdShow(adEcpmInfo: AdEcpmInfo?, transId: String?) {
        report(AdBehavior.AD_SHOW, adEcpmInfo)
    }

    override fun onAdClick(adEcpmInfo: AdEcpmInfo?, transId: String?) {
        report(AdBehavior.AD_CLICK, adEcpmInfo)
    }

    override fun onAdClose(adEcpmInfo: AdEcpmInfo?, transId: String?) {
        report(AdBehavior.AD_CLOSE, adEcpmInfo)
    }

    private fun report(behavior: AdBehavior, info: AdEcpmInfo?) {
        // An event without eCPM info, or a delegate with no view model, sends nothing.
        info ?: return
        viewModel?.uploadAdBehavior(groupId, adTrigger, behavior.type, App.instance.packageName, -1, false, info)
    }
}
