/*
 * Shows a full-screen yes/no dialog whose buttons each close it and then run the matching optional
 * callback, so callers do not need to dismiss it themselves.
 */
package com.zenvaza.catalog.ui.dialog.new_dialog

import android.content.Context
import android.view.LayoutInflater

import com.zenvaza.catalog.R
import com.zenvaza.catalog.common.base.BaseDialog
import com.zenvaza.catalog.databinding.UnlockSimiDialogBinding

class UnlockSimiDialog(
    context: Context,
    private val onYes: (() -> Unit)? = null,
    private val onNo: (() -> Unit)? = null
) : BaseDialog<UnlockSimiDialogBinding>(context, R.style.FullScreenDialog) {

    override fun getViewBinding(inflater: LayoutInflater): UnlockSimiDialogBinding {
        return UnlockSimiDialogBinding.inflate(inflater)
    }

    override fun initClick() {
        super.initClick()
        // Dismissing first means the callback runs after the dialog has closed, and a null
        // callback just closes it.
        binding.btnYes.setOnClickListener { dismiss(); onYes?.invoke() }
        binding.btnNo.setOnClickListener { dismiss(); onNo?.invoke() }
    }
}
