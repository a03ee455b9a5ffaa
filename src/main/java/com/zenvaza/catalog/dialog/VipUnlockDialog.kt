package com.zenvaza.catalog.dialog

import android.content.Context
import android.view.LayoutInflater
import com.zenvaza.catalog.R
import com.zenvaza.catalog.common.base.BaseDialog
import com.zenvaza.catalog.databinding.DialogVipUnlockBinding

/**
 * Unlocks a chapter by several reward ads. "sure" starts the next ad and leaves the dialog open, so
 * [setContent] can count down; the ad delegate dismisses it once enough ads were watched.
 */
class VipUnlockDialog(
    context: Context,
    private val content: String,
    private val tipListener: TipListener
) : BaseDialog<DialogVipUnlockBinding>(context, R.style.CenterDialog) {

    interface TipListener {
        fun close()
        fun sure()
    }

    override fun getViewBinding(inflater: LayoutInflater): DialogVipUnlockBinding =
        DialogVipUnlockBinding.inflate(inflater)

    override fun initData() {
        binding.content.text = content
    }

    override fun initClick() {
        binding.sure.setOnClickListener { tipListener.sure() }
        binding.close.setOnClickListener {
            tipListener.close()
            dismiss()
        }
    }

    fun setContent(text: String) {
        binding.content.text = text
    }
}
