/*
 * Handles the mixed dialog on the partner chat page that offers either going to the SDK or
 * watching an ad, and logs every action under COMIC_AI_CHAT_ADS_SDK_DIALOG. cancel sends the user
 * to the SDK through fragment.goSDK, and sure plays an ad through fragment.lookAds. A successful
 * ad result goes to viewModel.chatRestore. close shows an interstitial, and onShow fills the feed
 * container with a native ad. The dialog is held in a shared Ref so it can be assigned after this
 * listener is created.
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
 * 点击跳转SDK or 免广告提示弹窗
 */
class SdkTipListener(
    private val fragment: PartnerPageFragment,
    private val adGroupId: String,
    private val tipDialog: Ref.ObjectRef<AITipDialog>
) : AITipDialog.AITipListener {
    /**
     * Here cancel is the go-to-SDK button, not a dismissal, so it is logged as userClick.
     */
    override fun cancel() {
        fragment.viewModel.behaviorAdd(
            BehaviorTrigger.COMIC_AI_CHAT_ADS_SDK_DIALOG.value,
            "other",
            "userClick",
            "伴侣聊天",
            BehaviorTrigger.COMIC_AI_CHAT_ADS_SDK_DIALOG.desc,
            BehaviorTrigger.COMIC_AI_CHAT_ADS_SDK_DIALOG.desc,
            "点击去sdk",
            "伴侣聊天",
            ""
        )
        fragment.goSDK()
    }

    /**
     * sure is the watch-ad button. It logs the click before lookAds starts, which is the reverse
     * of the order in the ad-only tip listener.
     */
    override fun sure() {
        super.submit()
        fragment.viewModel.behaviorAdd(
            BehaviorTrigger.COMIC_AI_CHAT_ADS_SDK_DIALOG.value,
            "other",
            "userClick",
            "伴侣聊天",
            BehaviorTrigger.COMIC_AI_CHAT_ADS_SDK_DIALOG.desc,
            BehaviorTrigger.COMIC_AI_CHAT_ADS_SDK_DIALOG.desc,
            "点击看广告",
            "伴侣聊天",
            ""
        )
        // tipDialog.element is read at click time, so a dialog assigned to the Ref after
        // construction is the one passed.
        fragment.lookAds(adGroupId, tipDialog.element)
    }

    override fun close() {
        // Dismissal is logged as userClose, and then an interstitial is shown through a new
        // SdkCloseAdDelegate.
        fragment.viewModel.behaviorAdd(
            BehaviorTrigger.COMIC_AI_CHAT_ADS_SDK_DIALOG.value,
            "other",
            "userClose",
            "伴侣聊天",
            BehaviorTrigger.COMIC_AI_CHAT_ADS_SDK_DIALOG.desc,
            BehaviorTrigger.COMIC_AI_CHAT_ADS_SDK_DIALOG.desc,
            "关闭广告sdk混合弹窗",
            "伴侣聊天",
            ""
        )
        val delegate = SdkCloseAdDelegate(fragment.adsViewModel)
        AdShowManager.showIntersAd(fragment.activity, delegate, App.isVip())
    }

    /**
     * submit adds nothing to the inherited behavior; the ad path in this dialog runs from sure.
     */
    override fun submit() {
        super.submit()
    }

    override fun lookAdsSuccess(adEcpmInfo: AdEcpmInfo?) {
        super.lookAdsSuccess(adEcpmInfo)
        // As in the ad-only listener, null values arrive as the string "null", for example a null
        // adEcpmInfo gives ecpm "null".
        fragment.viewModel.chatRestore(
            fragment.companionData?.id.toString(), "ad", adEcpmInfo?.ecpm.toString(),
            adEcpmInfo?.adUniqueId.toString()
        )
    }

    override fun onShow(feedContainer: ViewGroup?) {
        // With a null container, onShow requests no native ad.
        if (feedContainer != null) {
            AdShowManager.showNativeAd(
                fragment.activity,
                feedContainer,
                SdkNativeAdDelegate(fragment.adsViewModel),
                App.isVip(),
            )
        }
    }
}
