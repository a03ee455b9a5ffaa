/*
 * Full-screen dialog that forwards its button taps and its appearance to an optional
 * IClickListener. Both click handlers notify the listener first and then dismiss. show() passes
 * nativeAdView to onShow once the dialog is visible, so the caller can fill that container. With a
 * null listener the buttons only close the dialog.
 */
package com.zenvaza.catalog.ui.dialog.new_dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.zenvaza.catalog.R
import com.zenvaza.catalog.common.base.BaseDialog
import com.zenvaza.catalog.common.utils.LogUtil
import com.zenvaza.catalog.databinding.DialogGqjsBinding

class GqjsDialog(context: Context, private val listener: IClickListener? = null) : BaseDialog<DialogGqjsBinding>(context, R.style.FullScreenDialog) {
    override fun getViewBinding(inflater: LayoutInflater): DialogGqjsBinding {
        return DialogGqjsBinding.inflate(inflater)
    }

    override fun initClick() {
        super.initClick()
        binding.btn.setOnClickListener {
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
        // This follows super.show(), so the listener receives the ad container with the dialog
        // visible.
        listener?.onShow(binding.nativeAdView)
    }

    override fun dismiss() {
        super.dismiss()
    }

    interface IClickListener {
        fun onClick()
        fun onClose()
        /**
         * Implementers must accept a nullable ViewGroup, although show() here passes
         * binding.nativeAdView.
         */
        fun onShow(feedContainer: ViewGroup?)
    }
}
