/*
 * Full-screen dialog driven by an optional IClickListener: the main button reports onClick and the
 * close button reports onClose, and each then dismisses. show() passes binding.nativeAdView to
 * onShow after the window is up, so the caller can fill that container. Without a listener both
 * buttons only close the dialog.
 */
package com.zenvaza.catalog.ui.dialog.new_dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.zenvaza.catalog.R
import com.zenvaza.catalog.common.base.BaseDialog
import com.zenvaza.catalog.common.utils.LogUtil
import com.zenvaza.catalog.databinding.DialogFreeVipBinding

class FreeVipDialog(context: Context, private val listener: IClickListener? = null) : BaseDialog<DialogFreeVipBinding>(context, R.style.FullScreenDialog) {
    override fun getViewBinding(inflater: LayoutInflater): DialogFreeVipBinding {
        return DialogFreeVipBinding.inflate(inflater)
    }

    override fun initClick() {
        super.initClick()
        binding.btn.setOnClickListener {
            // Calling the listener before dismiss() means the handler still sees the dialog
            // showing.
            listener?.onClick()
            dismiss()
        }
        binding.close.setOnClickListener {
            listener?.onClose()
            dismiss()
        }
    }

    override fun initData() {
        super.initData()
    }

    override fun show() {
        super.show()
        LogUtil.d("vipDialog show -> ")
        // Runs after super.show(), so the container is handed over only once the dialog is
        // showing.
        listener?.onShow(binding.nativeAdView)
    }

    override fun dismiss() {
        super.dismiss()
    }

    interface IClickListener {
        fun onClick()
        fun onClose()
        fun onShow(feedContainer: ViewGroup)
    }
}
