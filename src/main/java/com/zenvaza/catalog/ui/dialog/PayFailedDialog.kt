package com.zenvaza.catalog.ui.dialog

import android.content.Context
import android.view.LayoutInflater
import com.zenvaza.catalog.R
import com.zenvaza.catalog.common.base.BaseDialog
import com.zenvaza.catalog.databinding.DialogPayFailedBinding

/** Shown when a chapter payment did not go through; offers a reward ad instead. The listener dismisses it. */
class PayFailedDialog(context: Context, private val tipListener: TipListener) :
    BaseDialog<DialogPayFailedBinding>(context, R.style.CenterDialog) {

    interface TipListener {
        fun close()
        fun look()
    }

    override fun getViewBinding(inflater: LayoutInflater): DialogPayFailedBinding =
        DialogPayFailedBinding.inflate(inflater)

    override fun initClick() {
        binding.look.setOnClickListener { tipListener.look() }
        binding.close.setOnClickListener { tipListener.close() }
    }
}
