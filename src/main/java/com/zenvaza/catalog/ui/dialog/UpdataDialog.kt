/*
 * Shows the version and content from SystemUpdataData and routes both buttons to a listener that
 * is set after construction. The button handlers here never dismiss the dialog themselves.
 */
package com.zenvaza.catalog.ui.dialog

import android.content.Context
import android.view.LayoutInflater
import com.zenvaza.catalog.R
import com.zenvaza.catalog.common.base.BaseDialog
import com.zenvaza.catalog.data.model.remote.SystemUpdataData
import com.zenvaza.catalog.databinding.DialogUpdataBinding

/** Offers a new app version; the listener decides what update and close do. */
class UpdataDialog(context: Context, private val data: SystemUpdataData) :
    BaseDialog<DialogUpdataBinding>(context, R.style.UpdataDialog) {

    interface UpdataClickListener {
        fun onClick()
        fun onClose()
    }

    /**
     * While this is null, both buttons do nothing.
     */
    private var listener: UpdataClickListener? = null

    fun setUpdataClickListener(listener: UpdataClickListener) {
        this.listener = listener
    }

    override fun getViewBinding(inflater: LayoutInflater): DialogUpdataBinding = DialogUpdataBinding.inflate(inflater)

    override fun initData() {
        // The back key and outside taps cannot close it, so how it ends is left to the listener.
        setCancelable(false)
        binding.title.text = "发现新版本 ${data.version ?: ""}"
        binding.content.text = data.content
        // Only the label depends on isForceUpdate; both cases still call onClose.
        binding.close.text = if (data.isForceUpdate) "退出" else "以后再说"
        binding.update.setOnClickListener { listener?.onClick() }
        binding.close.setOnClickListener { listener?.onClose() }
    }
}
