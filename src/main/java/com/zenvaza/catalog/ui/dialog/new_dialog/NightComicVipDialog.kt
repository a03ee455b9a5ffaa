/*
 * Full-screen dialog whose body and close views notify an optional IClickListener and then
 * dismiss. show() passes nativeAdView to onShow after the window is up, so the caller can fill
 * that container. Without a listener, tapping either view only closes the dialog.
 */
package com.zenvaza.catalog.ui.dialog.new_dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.zenvaza.catalog.R
import com.zenvaza.catalog.common.base.BaseDialog
import com.zenvaza.catalog.common.utils.LogUtil
import com.zenvaza.catalog.databinding.DialogComicNight2Binding

class NightComicVipDialog(context: Context, private val listener: IClickListener? = null) : BaseDialog<DialogComicNight2Binding>(context, R.style.FullScreenDialog) {
    override fun getViewBinding(inflater: LayoutInflater): DialogComicNight2Binding {
        return DialogComicNight2Binding.inflate(inflater)
    }

    override fun initClick() {
        super.initClick()
        // The body view itself is the accept target; its handler reports onClick before dismiss(),
        // so the listener acts while the dialog is still showing.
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
        // Runs after super.show(), handing over the ad container once the dialog is showing.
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
