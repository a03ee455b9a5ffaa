/*
 * Full-screen dialog that reports its main button, its close button and its appearance to an
 * optional IClickListener. Each click handler calls the listener before dismiss(), so the callback
 * runs while the dialog is still showing. show() hands the nativeAdView container to onShow once
 * the window is up. With no listener, both buttons only close the dialog, and initData() and
 * dismiss() add nothing beyond the base class.
 */
package com.zenvaza.catalog.ui.dialog.new_dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.zenvaza.catalog.R
import com.zenvaza.catalog.common.base.BaseDialog
import com.zenvaza.catalog.common.utils.LogUtil
import com.zenvaza.catalog.databinding.DialogComicLqflBinding

class ComicLqflDialog(context: Context, private val listener: IClickListener? = null) : BaseDialog<DialogComicLqflBinding>(context, R.style.FullScreenDialog) {
    override fun getViewBinding(inflater: LayoutInflater): DialogComicLqflBinding {
        return DialogComicLqflBinding.inflate(inflater)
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
        // Called after super.show(), so the listener gets the ad container once the dialog is on
        // screen.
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
