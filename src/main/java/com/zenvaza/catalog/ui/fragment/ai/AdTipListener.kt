/*
 * Handles the buttons of the ad-offer tip dialog on the partner chat page. Each user action is
 * logged through the fragment's viewModel.behaviorAdd under COMIC_AI_CHAT_ADS_DIALOG, then routed
 * to the fragment or to AdShowManager. Watching an ad goes through fragment.lookAds, and a success
 * result is forwarded to viewModel.chatRestore. Closing shows an interstitial, and showing the
 * dialog fills its feed container with a native ad.
 */
package com.zenvaza.catalog.ui.fragment.ai

import android.view.ViewGroup

import com.cssky.adadapter.model.AdEcpmInfo
import com.zenvaza.catalog.App
import com.zenvaza.catalog.ad.AdShowManager
import com.zenvaza.catalog.common.constants.BehaviorTrigger
import com.zenvaza.catalog.ui.dialog.ai.AITipDialog

import kotlin.jvm.internal.Ref

/**
 * 广告提示弹窗监听
 */
class AdTipListener(
    private val fragment: PartnerPageFragment,
    private val adGroupId: String,
    private val tipDialog: Ref.ObjectRef<AITipDialog>
) : AITipDialog.AITipListener {
    override fun submit() {
        super.submit()
        // tipDialog.element is read when the button is clicked, not when the listener is built, so
        // it sees a dialog stored in the Ref after construction.
        fragment.lookAds(adGroupId, tipDialog.element)
        fragment.viewModel.behaviorAdd(
            BehaviorTrigger.COMIC_AI_CHAT_ADS_DIALOG.value,
            "other",
            "userClick",
            "伴侣聊天",
            BehaviorTrigger.COMIC_AI_CHAT_ADS_DIALOG.desc,
            BehaviorTrigger.COMIC_AI_CHAT_ADS_DIALOG.desc,
            "点击看广告",
            "伴侣聊天",
            ""
        )
    }

    override fun close() {
        fragment.viewModel.behaviorAdd(
            BehaviorTrigger.COMIC_AI_CHAT_ADS_DIALOG.value,
            "other",
            "userClick",
            "伴侣聊天",
            BehaviorTrigger.COMIC_AI_CHAT_ADS_DIALOG.desc,
            BehaviorTrigger.COMIC_AI_CHAT_ADS_DIALOG.desc,
            "关闭广告",
            "伴侣聊天",
            ""
        )
        // A new delegate is made on each close, and App.isVip() is read again on every call.
        val delegate = TipCloseAdDelegate(fragment.adsViewModel)
        AdShowManager.showIntersAd(fragment.activity, delegate, App.isVip())
    }

    override fun lookAdsSuccess(adEcpmInfo: AdEcpmInfo?) {
        super.lookAdsSuccess(adEcpmInfo)
        // Nullable values are turned into text with toString. A missing companion or a null
        // adEcpmInfo therefore sends the string "null"; for example, a null adEcpmInfo gives ecpm
        // "null" and adUniqueId "null".
        fragment.viewModel.chatRestore(
            fragment.companionData?.id.toString(), "ad", adEcpmInfo?.ecpm.toString(),
            adEcpmInfo?.adUniqueId.toString()
        )
    }

    override fun onShow(feedContainer: ViewGroup?) {
        // A null container leaves nowhere to render, so the native ad is skipped with no log.
        if (feedContainer != null) {
            AdShowManager.showNativeAd(
                fragment.activity,
                feedContainer,
                TipNativeAdDelegate(fragment.adsViewModel),
                App.isVip(),
            )
        }
    }
}
