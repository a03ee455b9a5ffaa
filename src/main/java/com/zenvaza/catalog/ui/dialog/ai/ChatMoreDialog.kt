/*
 * A menu dialog whose feedback, chat record, cancel and close entries forward to a MoreListener.
 * Feedback leaves the dialog open, while the other entries dismiss before notifying. Close and
 * cancel both report cancel, so the listener cannot tell them apart.
 */
package com.zenvaza.catalog.ui.dialog.ai

import android.content.Context
import android.view.LayoutInflater
import com.zenvaza.catalog.R
import com.zenvaza.catalog.common.base.BaseDialog
import com.zenvaza.catalog.databinding.DialogChatMoreBinding

class ChatMoreDialog(context: Context) :
    BaseDialog<DialogChatMoreBinding>(context, R.style.UpdataDialog) {

    var moreListener: MoreListener? = null

    override fun getViewBinding(inflater: LayoutInflater): DialogChatMoreBinding =
        DialogChatMoreBinding.inflate(inflater)

    override fun initData() {
        super.initData()
        // This is the only entry that does not dismiss, so the dialog is still open after
        // chatFeeback runs.
        binding.chatFeedback.setOnClickListener {
            moreListener?.chatFeeback()
        }
        binding.chatRecord.setOnClickListener {
            dismiss()
            moreListener?.chatRecord()
        }
        binding.cancel.setOnClickListener {
            dismiss()
            moreListener?.cancel()
        }
        binding.close.setOnClickListener {
            dismiss()
            moreListener?.cancel()
        }
    }

    override fun dismiss() {
        super.dismiss()
    }

    interface MoreListener {
        fun cancel()

        fun chatFeeback()

        fun chatRecord()
    }
}
