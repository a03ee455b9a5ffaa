/*
 * Full-screen dialog whose body and close views report to an optional IClickListener and then
 * dismiss. show() gives nativeAdView to onShow after the window appears, so the caller can fill
 * it. Without a listener, tapping either view only closes the dialog, and initData() and dismiss()
 * add nothing to the base class.
 */
package com.zenvaza.catalog.ui.dialog.new_dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.zenvaza.catalog.R
import com.zenvaza.catalog.common.base.BaseDialog
import com.zenvaza.catalog.common.utils.LogUtil
import com.zenvaza.catalog.databinding.DialogComicNight1Binding

class NightComicClaimDialog(context: Context, private val listener: IClickListener? = null) : BaseDialog<DialogComicNight1Binding>(context, R.style.FullScreenDialog) {
    override fun getViewBinding(inflater: LayoutInflater): DialogComicNight1Binding {
        return DialogComicNight1Binding.inflate(inflater)
    }

    override fun initClick() {
        super.initClick()
        // The whole body view, not a dedicated button, is the accept target; a tap reports onClick
        // and then closes the dialog.
        binding.body.setOnClickListener {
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
        // Called after super.show(), so the listener fills the container only while the dialog is
        // visible.
        listener?.onShow(binding.nativeAdView)
    }

    override fun dismiss() {
        super.dismiss()
    }

    interface IClickListener {
        fun onClick()
        fun onClose()
        fun onShow(feedContainer: ViewGroup?)
    }
}
