/*
 * Routes the choices of the "more" menu on the partner chat page and logs each one under
 * COMIC_AI_CHAT_MORE_DIALOG. The chat-record option opens ChatRecordActivity through the
 * fragment's chatRecordLauncher, so any result comes back to that launcher's callback. The
 * feedback option builds a FeedBackDialog, stores it on the fragment, attaches a
 * ChatFeedbackListener and shows it. Cancelling only logs.
 */
package com.zenvaza.catalog.ui.fragment.ai

import android.content.Intent

import com.zenvaza.catalog.common.constants.BehaviorTrigger
import com.zenvaza.catalog.ui.activity.ai.ChatRecordActivity
import com.zenvaza.catalog.ui.dialog.ai.ChatMoreDialog
import com.zenvaza.catalog.ui.dialog.ai.FeedBackDialog

/**
 * 伴侣详情更多回调
 */
class ChatMoreListener(private val fragment: PartnerPageFragment) : ChatMoreDialog.MoreListener {
    override fun chatRecord() {
        fragment.viewModel.behaviorAdd(
            BehaviorTrigger.COMIC_AI_CHAT_MORE_DIALOG.value,
            "other",
            "userClick",
            "伴侣聊天",
            BehaviorTrigger.COMIC_AI_CHAT_MORE_DIALOG.desc,
            BehaviorTrigger.COMIC_AI_CHAT_MORE_DIALOG.desc,
            "点击聊天记录",
            "伴侣聊天",
            ""
        )
        //跳转历史聊天记录页
        fragment.chatRecordLauncher.launch(Intent(fragment.requireActivity(),ChatRecordActivity::class.java))
    }

    /**
     * Two events are logged here: first the click in the more menu, then the opening of the
     * feedback dialog under the feedback trigger.
     */
    override fun chatFeeback() {
        fragment.viewModel.behaviorAdd(
            BehaviorTrigger.COMIC_AI_CHAT_MORE_DIALOG.value,
            "other",
            "userClick",
            "伴侣聊天",
            BehaviorTrigger.COMIC_AI_CHAT_MORE_DIALOG.desc,
            BehaviorTrigger.COMIC_AI_CHAT_MORE_DIALOG.desc,
            "点击反馈",
            "伴侣聊天",
            ""
        )
        //打开反馈弹窗
        fragment.feedBackDialog = FeedBackDialog(fragment.requireActivity())
        // The listener is attached before show(), so it is in place before the dialog can report
        // any action.
        fragment.feedBackDialog?.feedbackListener = ChatFeedbackListener(fragment)
        fragment.feedBackDialog?.show()
        // This event is logged after show() under the feedback dialog's trigger, not the more-menu
        // one.
        fragment.viewModel.behaviorAdd(
            BehaviorTrigger.COMIC_AI_CHAT_FEEDBACK_DIALOG.value,
            "other",
            "userClick",
            "伴侣聊天",
            BehaviorTrigger.COMIC_AI_CHAT_FEEDBACK_DIALOG.desc,
            BehaviorTrigger.COMIC_AI_CHAT_FEEDBACK_DIALOG.desc,
            "弹窗拉起",
            "伴侣聊天",
            ""
        )
    }

    override fun cancel() {
        // Cancelling records userClose and does nothing else, unlike the feedback cancel, which
        // also shows an interstitial.
        fragment.viewModel.behaviorAdd(
            BehaviorTrigger.COMIC_AI_CHAT_MORE_DIALOG.value,
            "other",
            "userClose",
            "伴侣聊天",
            BehaviorTrigger.COMIC_AI_CHAT_MORE_DIALOG.desc,
            BehaviorTrigger.COMIC_AI_CHAT_MORE_DIALOG.desc,
            "点击取消",
            "伴侣聊天",
            ""
        )
    }
}
