/*
 * Shows a note dialog in the UpdataDialog style with body text from the constructor; initData
 * copies that text into the view and makes the close button dismiss it.
 */
package com.zenvaza.catalog.ui.dialog.mine

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import com.zenvaza.catalog.R
import com.zenvaza.catalog.common.base.BaseDialog
import com.zenvaza.catalog.databinding.DialogVipNoteBinding

class VipNoteDialog(context: Context, private var mContent: String?)
    : BaseDialog<DialogVipNoteBinding>(context, R.style.UpdataDialog) {

    interface TipListener{
        fun close()
        fun sure()
    }

    private var tipListener: TipListener? = null

    override fun getViewBinding(inflater: LayoutInflater): DialogVipNoteBinding {
        return DialogVipNoteBinding.inflate(inflater)
    }

    override fun initData() {
        // TextUtils.isEmpty is true for both null and an empty string, so either one leaves the
        // layout's default text in place.
        if (!TextUtils.isEmpty(mContent)){
            binding.text.text = mContent
        }

        binding.close.setOnClickListener {
            dismiss()
        }

    }

    fun setTipListener(tipListener: TipListener){
        this.tipListener = tipListener
    }

}
