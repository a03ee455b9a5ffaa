/*
 * Shows a tip with caller-chosen title, message and button texts. Both buttons dismiss the dialog
 * before telling the optional TipListener.
 */
package com.zenvaza.catalog.dialog

import android.content.Context
import android.view.LayoutInflater
import com.zenvaza.catalog.R
import com.zenvaza.catalog.common.base.BaseDialog
import com.zenvaza.catalog.databinding.DialogTipBinding

/** A title, a message and two buttons; each button dismisses the dialog and tells the listener. */
class TipDialog(
    context: Context,
    private val title: String,
    private val content: String,
    private val sureText: String = "确定",
    private val closeText: String = "取消",
) : BaseDialog<DialogTipBinding>(context, R.style.CenterDialog) {

    interface TipListener {
        fun sure()
        fun close()
    }

    /**
     * This listener is optional; without one, both buttons still close the dialog.
     */
    private var tipListener: TipListener? = null

    override fun getViewBinding(inflater: LayoutInflater): DialogTipBinding = DialogTipBinding.inflate(inflater)

    override fun initData() {
        binding.title.text = title
        binding.content.text = content
        binding.sure.text = sureText
        binding.close.text = closeText
        // Each button dismisses first and only then calls the listener, so the listener runs with
        // the dialog already closed.
        binding.sure.setOnClickListener {
            dismiss()
            tipListener?.sure()
        }
        binding.close.setOnClickListener {
            dismiss()
            tipListener?.close()
        }
    }

    fun setTipListener(listener: TipListener) {
        tipListener = listener
    }
}
