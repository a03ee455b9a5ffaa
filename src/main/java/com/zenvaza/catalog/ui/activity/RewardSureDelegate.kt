/*
 * Reward-ad delegate for a grouped ad session. On close it credits the activity's ads dialog when
 * the reward arrived and, if the app config allows, follows up with an interstitial.
 */
package com.zenvaza.catalog.ui.activity

import com.cssky.adadapter.model.AdEcpmInfo
import com.zenvaza.catalog.App
import com.zenvaza.catalog.ad.AdShowManager
import com.zenvaza.catalog.ad.AdTrigger
import com.zenvaza.catalog.ad.adaction.IntersAdStateDelegate
import com.zenvaza.catalog.ad.adaction.RewardAdStateDelegate
import com.zenvaza.catalog.config.AppDataManager
import com.zenvaza.catalog.ui.dialog.LoadingDialog
import com.zenvaza.catalog.viewmodel.ads.AdsViewModel

class RewardSureDelegate(
    private val groupId: String,
    private val mLookedAdNum: Int,
    private val activity: MainActivity,
    adsViewModel: AdsViewModel,
    placement: String,
    loadingDialog: LoadingDialog,
) : RewardAdStateDelegate(adsViewModel, placement, groupId, true, mLookedAdNum, loadingDialog) {
    override fun onAdClose(adEcpmInfo: AdEcpmInfo?, transId: String?) {
        super.onAdClose(adEcpmInfo, transId)
        // Only a delivered reward raises the dialog count, and nothing is counted if adsDialog is
        // null.
        if (isRewardArrived()) {
            activity.adsDialog?.addNum()
        }
        // The follow-up interstitial uses the OUT_ADS_BACK trigger and reuses this reward's group id
        // and ad count.
        if (AppDataManager.shouldShowCombineIntersAd()) {
            // This follow-up runs whether or not this reward arrived, and App.isVip() is passed
            // through to the show call.
            AdShowManager.showIntersAd(
                activity, IntersAdStateDelegate(
                    activity.adsViewModel,
                    AdTrigger.OUT_ADS_BACK.value,
                    groupId,
                    true,
                    mLookedAdNum
                ), App.isVip()
            )
        }
    }

}
