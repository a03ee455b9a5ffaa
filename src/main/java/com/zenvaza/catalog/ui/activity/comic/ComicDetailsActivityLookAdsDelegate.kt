/*
 * Rewarded chapter-unlock ad, loaded on demand with preloading off and adIndex -1. onReward
 * records a valid reward in isComplete, and onAdClose branches on that flag. A completed ad logs a
 * completion event, reports the ecpm and the source to the server callback, and dismisses the pay
 * dialog. An ad closed without a valid reward logs a quit event instead.
 */
package com.zenvaza.catalog.ui.activity.comic

import android.os.Bundle

import com.cssky.adadapter.model.AdEcpmInfo
import com.zenvaza.catalog.ad.adaction.RewardAdStateDelegate
import com.zenvaza.catalog.common.constants.BehaviorTrigger
import com.zenvaza.catalog.ui.dialog.LoadingDialog
import com.zenvaza.catalog.viewmodel.ads.AdsViewModel

class ComicDetailsActivityLookAdsDelegate(
    private val activity: ComicDetailsActivity,
    private val source: String,
    model: AdsViewModel, adPos: String, dialog: LoadingDialog
) : RewardAdStateDelegate(
    model = model,
    adPos = adPos,
    isPreload = false,
    adIndex = -1,
    loadingDialog = dialog
) {
    // Set once the reward has been granted, checked when the ad closes
    var isComplete = false
    override fun onAdClose(adEcpmInfo: AdEcpmInfo?, transId: String?) {
        super.onAdClose(adEcpmInfo, transId)
        if (isComplete) {
            // The detail text joins the comic name, futureChapterId and ecpm, using 0 when ecpm is
            // null.
            activity.viewModel.behaviorAdd(
                BehaviorTrigger.AD_COMPLETE_CHAPTER_UNLOCK.value,
                "other",
                "userInto",
                "漫画详情页",
                "ad-章节解锁广告完成",
                "漫画产品-章节广告解锁完成",
                "${activity.comicDetailsData?.comicInfo?.name}-${activity.futureChapterId}-${adEcpmInfo?.ecpm ?: 0}",
                "漫画详情页",
                ""
            )
            // The ecpm is sent as a string; a null ecpm becomes "null" through the template,
            // unlike the 0 used in the log text.
            activity.viewModel.serverCallback(
                "${adEcpmInfo?.ecpm}",
                source
            )

            // The pay dialog is dismissed only while the activity is neither finishing nor
            // destroyed, because this callback can arrive after that point.
            if (activity.isFinishing.not() && activity.isDestroyed.not()) {
                if (activity.payDialog != null && activity.payDialog?.isShowing == true) {
                    activity.payDialog?.dismiss()
                }
            }
        } else {
            activity.viewModel.behaviorAdd(
                BehaviorTrigger.AD_QUIT_CHAPTER_UNLOCK.value,
                "other",
                "userInto",
                "漫画详情页",
                "ad-章节解锁广告中途退出",
                "漫画产品-章节广告解锁退出",
                "${activity.comicDetailsData?.comicInfo?.name}-${activity.futureChapterId}",
                "漫画详情页",
                ""
            )
        }
    }

    override fun onReward(
        adEcpmInfo: AdEcpmInfo?,
        transId: String?,
        isRewardValid: Boolean,
        rewardType: Int,
        extraInfo: Bundle?
    ) {
        super.onReward(adEcpmInfo, transId, isRewardValid, rewardType, extraInfo)
        // When isRewardValid is false the flag is left as it was, so a later close with the flag
        // still false logs a quit.
        if (isRewardValid) {
            isComplete = true
        }
    }
}
