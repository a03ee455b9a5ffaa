/*
 * Rewarded ad that counts toward a chapter unlock needing several ads. The count and the tip
 * dialog are Ref holders shared with the listener that creates each delegate, so progress lasts
 * beyond a single ad. Each close after a valid reward adds one and updates the remaining count in
 * the dialog, and reaching unlockValue triggers the unlock request.
 */
package com.zenvaza.catalog.ui.activity.comic

import android.os.Bundle

import com.cssky.adadapter.model.AdEcpmInfo
import com.zenvaza.catalog.ad.adaction.RewardAdStateDelegate
import com.zenvaza.catalog.dialog.VipUnlockDialog
import com.zenvaza.catalog.ui.dialog.LoadingDialog
import com.zenvaza.catalog.viewmodel.ads.AdsViewModel

import kotlin.jvm.internal.Ref

class ComicDetailsActivityVipUnlockAdDelegate(private val adsNum: Ref.IntRef, private val tipDialog: Ref.ObjectRef<VipUnlockDialog>, private val activity: ComicDetailsActivity, model: AdsViewModel, adPos: String, dialog: LoadingDialog) : RewardAdStateDelegate(model = model, adPos = adPos, isPreload = false, adIndex = -1, loadingDialog = dialog) {

    // Set once the reward has been granted, checked when the ad closes
    var isComplete = false

    override fun onAdClose(adEcpmInfo: AdEcpmInfo?, transId: String?) {
        super.onAdClose(adEcpmInfo, transId)
        if (isComplete) {
            adsNum.element++
            val num = activity.unlockModuleItem.unlockValue - adsNum.element
            tipDialog.element.setContent("观看${num}广告即可解锁章节")
            // Example with unlockValue 3: the third completed ad brings the count to 3 and the
            // text to 0. The dialog then closes and the chapter is reported with type "3", using
            // member id "0" when no member is loaded.
            if (adsNum.element >= activity.unlockModuleItem.unlockValue) {
                tipDialog.element.dismiss()
                activity.viewModel.memberUserClicksOnChapter(
                    activity.memberBean?.id ?: "0",
                    activity.futureChapterId,
                    "3"
                )
            }
        }
    }

    override fun onReward(adEcpmInfo: AdEcpmInfo?, transId: String?, isRewardValid: Boolean, rewardType: Int, extraInfo: Bundle?) {
        super.onReward(adEcpmInfo, transId, isRewardValid, rewardType, extraInfo)
        if (isRewardValid) {
            isComplete = true
        }
    }
}
