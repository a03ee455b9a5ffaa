/*
 * Handles the reward ad that unlocks a partner role on the partner page. onReward sets a
 * completion flag when the reward is valid. onAdClose runs the base close handling, then reads
 * that flag to log either a completed or a quit behavior event. For a view to count as complete,
 * onReward has to arrive before onAdClose.
 */
package com.zenvaza.catalog.ui.fragment.ai

import android.os.Bundle
import com.cssky.adadapter.model.AdEcpmInfo
import com.zenvaza.catalog.ad.adaction.RewardAdStateDelegate
import com.zenvaza.catalog.common.constants.BehaviorTrigger
import com.zenvaza.catalog.ui.dialog.LoadingDialog
import com.zenvaza.catalog.ui.dialog.ai.AITipDialog
import com.zenvaza.catalog.viewmodel.ads.AdsViewModel

class PartnerPageLookAdsDelegate(
    position: String,
    private val fragment: PartnerPageFragment,
    private val tipDialog: AITipDialog,
    model: AdsViewModel,
    scene: String,
    dialog: LoadingDialog
) : RewardAdStateDelegate(
    model, scene, position, false, 0, dialog
) {
    /**
     * Only a valid reward in onReward sets this to true, and onAdClose reads it to choose which
     * event to log.
     */
    var isComplete = false
    override fun onAdClose(adEcpmInfo: AdEcpmInfo?, transId: String?) {
        super.onAdClose(adEcpmInfo, transId)
        if (isComplete) {
            // The detail string joins the companion id and the ecpm, which falls back to 0. With
            // id 42 and no ecpm info, it reads "42-unlock_target-chat-0"; with no companion, the
            // id part reads "null".
            fragment.viewModel.behaviorAdd(
                BehaviorTrigger.AD_COMPLETE_ROLE_UNLOCK.value,
                "other",
                "userInto",
                "伴侣聊天",
                "ad-角色解锁广告完成",
                "AI伴侣-角色解锁广告完成",
                "${fragment.companionData?.id?.toString()}-unlock_target-chat-${adEcpmInfo?.getEcpm()?:0}",
                "伴侣聊天",
                ""
            )
            // Only a completed view passes its ecpm info on to the tip dialog.
            tipDialog.addAdsNum(adEcpmInfo)
        }else{
            // The quit event logs the same id-based detail but without an ecpm suffix.
            fragment.viewModel.behaviorAdd(
                BehaviorTrigger.AD_QUIT_ROLE_UNLOCK.value,
                "other",
                "userInto",
                "伴侣聊天",
                "ad-角色解锁广告中途退出",
                "AI伴侣-角色解锁广告退出",
                "${fragment.companionData?.id?.toString()}-unlock_target-chat",
                "伴侣聊天",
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
        if(isRewardValid){
            isComplete = true
        }
    }
}
