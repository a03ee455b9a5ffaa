/*
 * Interstitial ad state. After the base class handles the close, it calls the activity's
 * showAdAnnoyToastOnce, then reads the long saved under KEY_COUPON_TIME, which is 0 when nothing
 * is saved.
 */
package com.zenvaza.catalog.ui.activity.comic

import com.cssky.adadapter.model.AdEcpmInfo
import com.zenvaza.catalog.ad.adaction.IntersAdStateDelegate
import com.zenvaza.catalog.common.utils.SpUtil
import com.zenvaza.catalog.viewmodel.ads.AdsViewModel

class ComicDetailsActivityInterstitialCouponDelegate(
    private val activity: ComicDetailsActivity, model: AdsViewModel, adPos: String
) : IntersAdStateDelegate(model = model, adPos = adPos) {
    override fun onAdClose(adEcpmInfo: AdEcpmInfo?, transId: String?) {
        super.onAdClose(adEcpmInfo, transId)
        activity.showAdAnnoyToastOnce()

        val couponTime = SpUtil.getLong(activity.applicationContext, "KEY_COUPON_TIME", 0L)
    }
}
