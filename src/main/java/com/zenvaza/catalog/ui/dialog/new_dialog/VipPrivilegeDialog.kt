/*
 * Shows a full-screen dialog whose only wired control is a close button that dismisses it, and it
 * takes no callbacks, so nothing is reported back to the caller.
 */
package com.zenvaza.catalog.ui.dialog.new_dialog

import android.content.Context
import android.view.LayoutInflater

import com.zenvaza.catalog.R
import com.zenvaza.catalog.common.base.BaseDialog
import com.zenvaza.catalog.databinding.VipPrivilegeDialogBinding

class VipPrivilegeDialog(context: Context) :
    BaseDialog<VipPrivilegeDialogBinding>(context, R.style.FullScreenDialog) {

    override fun getViewBinding(inflater: LayoutInflater): VipPrivilegeDialogBinding {
        return VipPrivilegeDialogBinding.inflate(inflater)
    }

    override fun initClick() {
        super.initClick()
        binding.close.setOnClickListener { dismiss() }
    }
}
