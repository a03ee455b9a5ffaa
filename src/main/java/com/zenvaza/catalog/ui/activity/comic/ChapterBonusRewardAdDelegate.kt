/*
 * Rewarded ad at position "zjfl" for a chapter's extra bonus. When the ad closes, the base class
 * handles the close first, and then work continues only if the reward arrived. In that case the
 * code logs a completion event and asks the view model to complete the extra unlock for taskToken,
 * then shows the message it returns as a toast.
 */
package com.zenvaza.catalog.ui.activity.comic

import com.cssky.adadapter.model.AdEcpmInfo
import com.zenvaza.catalog.ad.adaction.RewardAdStateDelegate
import com.zenvaza.catalog.common.constants.BehaviorTrigger
import com.zenvaza.catalog.common.utils.ToastUtil
import com.zenvaza.catalog.ui.dialog.LoadingDialog
import com.zenvaza.catalog.viewmodel.ads.AdsViewModel

class ChapterBonusRewardAdDelegate(
    private val activity: ComicDetailsActivity,
    private val taskToken: String,
    model: AdsViewModel,
    dialog: LoadingDialog
) : RewardAdStateDelegate(model, "zjfl", loadingDialog = dialog) {
    override fun onAdClose(adEcpmInfo: AdEcpmInfo?, transId: String?) {
        super.onAdClose(adEcpmInfo, transId)

        // An ad closed before its reward arrived logs nothing and unlocks nothing.
        if (isRewardArrived().not()) {
            return
        }

        // The detail text is "name-ecpm", with 0 when ecpm is null; a missing comic name prints as
        // "null".
        activity.viewModel.behaviorAdd(
            BehaviorTrigger.AD_COMPLETE_CHAPTER_EXTRA.value,
            "other",
            "userInto",
            "漫画详情页",
            "ad-追加福利广告完成",
            "漫画产品-章节追加福利解锁",
            "${activity.comicDetailsData?.comicInfo?.name}-${adEcpmInfo?.ecpm ?: 0}",
            "漫画详情页",
            ""
        )
        activity.viewModel.chapterUnlockExtraAdComplete(taskToken) {
            ToastUtil.showMessage(it)
        }
    }
}
