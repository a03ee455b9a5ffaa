/*
 * Interstitial ad state at a position the caller gives. Once the base class has handled the close,
 * it calls the activity's showAdAnnoyToastOnce.
 */
package com.zenvaza.catalog.ui.activity.comic

import com.cssky.adadapter.model.AdEcpmInfo
import com.zenvaza.catalog.ad.adaction.IntersAdStateDelegate
import com.zenvaza.catalog.viewmodel.ads.AdsViewModel

class ComicDetailsActivityInterstitialToastDelegate(
    private val activity: ComicDetailsActivity, model: AdsViewModel, adPos: String
) : IntersAdStateDelegate(model = model, adPos = adPos) {
    override fun onAdClose(adEcpmInfo: AdEcpmInfo?, transId: String?) {
        super.onAdClose(adEcpmInfo, transId)
        activity.showAdAnnoyToastOnce()
    }
}
