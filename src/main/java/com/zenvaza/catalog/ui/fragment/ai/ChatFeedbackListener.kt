/*
 * Receives the feedback dialog's results on the partner chat page and logs each action under
 * COMIC_AI_CHAT_FEEDBACK_DIALOG before acting on it. Submitting passes the chosen role and scene
 * to viewModel.feedbackRole. Cancelling shows an interstitial. Showing the dialog places a native
 * ad in its container when one is given.
 */
package com.zenvaza.catalog.ui.fragment.ai

import android.view.ViewGroup

import com.zenvaza.catalog.App
import com.zenvaza.catalog.ad.AdShowManager
import com.zenvaza.catalog.common.constants.BehaviorTrigger
import com.zenvaza.catalog.ui.dialog.ai.FeedBackDialog

/**
 * 伴侣详情反馈回调
 */
class ChatFeedbackListener(private val fragment: PartnerPageFragment) :
    FeedBackDialog.FeedbackListener {
    override fun submit(role: String, scene: String) {
        fragment.viewModel.behaviorAdd(
            BehaviorTrigger.COMIC_AI_CHAT_FEEDBACK_DIALOG.value,
            "other",
            "userClick",
            "伴侣聊天",
            BehaviorTrigger.COMIC_AI_CHAT_FEEDBACK_DIALOG.desc,
            BehaviorTrigger.COMIC_AI_CHAT_FEEDBACK_DIALOG.desc,
            "点击提交",
            "伴侣聊天",
            ""
        )
        // The click is logged first, so it is recorded even if feedbackRole throws.
        fragment.viewModel.feedbackRole(role, scene)
    }

    override fun cancel() {
        // Cancel is logged as userClose rather than userClick, which keeps dismissals apart from
        // submits in the behavior data.
        fragment.viewModel.behaviorAdd(
            BehaviorTrigger.COMIC_AI_CHAT_FEEDBACK_DIALOG.value,
            "other",
            "userClose",
            "伴侣聊天",
            BehaviorTrigger.COMIC_AI_CHAT_FEEDBACK_DIALOG.desc,
            BehaviorTrigger.COMIC_AI_CHAT_FEEDBACK_DIALOG.desc,
            "点击取消",
            "伴侣聊天",
            ""
        )
        // 插屏
        AdShowManager.showIntersAd(
            fragment.activity,
            FeedbackCancelAdDelegate(fragment.adsViewModel),
            App.isVip(),
        )
    }

    override fun onShow(feedContainer: ViewGroup?) {
        // With a null container, no native ad is requested.
        if (feedContainer != null) {
            AdShowManager.showNativeAd(
                fragment.activity,
                feedContainer,
                FeedbackNativeAdDelegate(fragment.adsViewModel),
                App.isVip(),
            )
        }
    }
}
