/*
 * Collects a role text and a scene text and passes both to FeedbackListener.submit, refusing while
 * either is blank. Cancel dismisses and reports cancel. show passes the native ad container to the
 * listener once the base dialog is visible.
 */
package com.zenvaza.catalog.ui.dialog.ai

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.zenvaza.catalog.R
import com.zenvaza.catalog.common.base.BaseDialog
import com.zenvaza.catalog.common.utils.LogUtil
import com.zenvaza.catalog.common.utils.ToastUtil
import com.zenvaza.catalog.databinding.DialogFeedbackBinding

class FeedBackDialog(context: Context) :
    BaseDialog<DialogFeedbackBinding>(context, R.style.UpdataDialog) {

    var feedbackListener: FeedbackListener? = null

    override fun getViewBinding(inflater: LayoutInflater): DialogFeedbackBinding =
        DialogFeedbackBinding.inflate(inflater)

    override fun initData() {
        super.initData()
        binding.feedbackCancel.setOnClickListener {
            dismiss()
            feedbackListener?.cancel()
        }
        binding.feedbackSubmit.setOnClickListener {
            // Role is checked before scene, so only the first blank field's toast appears.
            // isNullOrBlank also rejects whitespace-only input, but accepted text is passed on
            // untrimmed.
            if (binding.feedbackRole.text.isNullOrBlank()) {
                ToastUtil.showMessage("角色内容不能为空")
                return@setOnClickListener
            }
            if (binding.feedbackScene.text.isNullOrBlank()) {
                ToastUtil.showMessage("场景内容不能为空")
                return@setOnClickListener
            }
            feedbackListener?.submit(binding.feedbackRole.text.toString(), binding.feedbackScene.text.toString())
            // Unlike cancel, submit notifies the listener before dismissing.
            dismiss()
        }
    }

    override fun dismiss() {
        super.dismiss()
    }

    override fun show() {
        super.show()
        LogUtil.d("vipDialog show -> ")
        feedbackListener?.onShow(binding.nativeAdView)
    }

    interface FeedbackListener {
        fun cancel()

        fun onShow(feedContainer: ViewGroup?)

        fun submit(role: String, scene: String)
    }
}
