/*
 * Reports a rewarded ad's show and close to the H5 page in the earn tab's SdkFragment. Types
 * starting with "normal" emit only on close, only after a reward, and use activityType as the
 * event name. All other types emit fixed show and close events carrying the shared payload.
 */
package com.zenvaza.catalog.ui.activity

import com.cssky.adadapter.model.AdEcpmInfo
import com.cssy.h5sdk.SdkFragment
import com.zenvaza.catalog.R
import com.zenvaza.catalog.ad.adaction.RewardAdStateDelegate
import com.zenvaza.catalog.ui.dialog.LoadingDialog
import com.zenvaza.catalog.viewmodel.ads.AdsViewModel

import org.json.JSONObject

internal class RewardToH5Delegate(
    placement: String,
    private val activityType: String,
    private val activity: MainActivity,
    private val payload: JSONObject,
    adsViewModel: AdsViewModel,
    loadingDialog: LoadingDialog
) : RewardAdStateDelegate(
    adsViewModel, placement, "0", false, -1, loadingDialog
) {
    override fun onAdShow(adEcpmInfo: AdEcpmInfo?, transId: String?) {
        super.onAdShow(adEcpmInfo, transId)
        // Only non-normal types announce the show. If the earn fragment is missing or is not an
        // SdkFragment, nothing is sent.
        if (!activityType.startsWith("normal")) {
            val navFragment =
                activity.fragments[R.id.navigation_earn] as? SdkFragment
            navFragment?.emitToH5("home.reward.show", payload)
        }
    }

    override fun onAdClose(adEcpmInfo: AdEcpmInfo?, transId: String?) {
        super.onAdClose(adEcpmInfo, transId)
        val navFragment = activity.fragments[R.id.navigation_earn] as? SdkFragment
        if (activityType.startsWith("normal")) {
            if (!isRewardArrived()) return
            navFragment?.emitToH5(activityType, payload)
            return
        }
        // The shared payload is changed in place, so the close event carries transId beside any
        // fields it already had.
        payload.put("transId", transId)
        navFragment?.emitToH5("home.reward.close", payload)
    }
}
