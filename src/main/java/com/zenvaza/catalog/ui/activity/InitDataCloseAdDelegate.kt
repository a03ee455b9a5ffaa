/*
 * Interstitial delegate for the "night_comic" placement that asks the activity to show its coupon
 * once the base close handling has run.
 */
package com.zenvaza.catalog.ui.activity

import com.cssky.adadapter.model.AdEcpmInfo
import com.zenvaza.catalog.ad.adaction.IntersAdStateDelegate
import com.zenvaza.catalog.viewmodel.ads.AdsViewModel

internal class InitDataCloseAdDelegate(
    private val activity: MainActivity,
    adsViewModel: AdsViewModel
) : IntersAdStateDelegate(adsViewModel, "night_comic") {
    override fun onAdClose(adEcpmInfo: AdEcpmInfo?, transId: String?) {
        super.onAdClose(adEcpmInfo, transId)
        activity.showCoupon()
    }
}
