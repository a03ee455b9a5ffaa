/*
 * Shows a full-screen dialog with an action button and a close button. Each button reports to an
 * optional IClickListener and then dismisses the dialog. When shown, the dialog logs and gives the
 * listener its nativeAdView container to fill.
 */
package com.zenvaza.catalog.ui.dialog.new_dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import com.zenvaza.catalog.R
import com.zenvaza.catalog.common.base.BaseDialog
import com.zenvaza.catalog.common.utils.LogUtil
import com.zenvaza.catalog.databinding.DialogXsflBinding

class XsflDialog(
    context: Context,
    private val listener: IClickListener? = null
) : BaseDialog<DialogXsflBinding>(context, R.style.FullScreenDialog) {

    override fun getViewBinding(inflater: LayoutInflater): DialogXsflBinding {
        return DialogXsflBinding.inflate(inflater)
    }

    override fun initClick() {
        super.initClick()
        binding.btn.setOnClickListener {
            // The listener is called before dismiss(), so it runs while the dialog is still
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
        listener?.onShow(binding.nativeAdView)
    }

    override fun dismiss() {
        super.dismiss()
    }

    interface IClickListener {
        fun onClick()
        fun onClose()
        /**
         * Unlike the other callbacks, onShow takes an argument, and its container type is
         * non-null.
         */
        fun onShow(container: ViewGroup)
    }

}
