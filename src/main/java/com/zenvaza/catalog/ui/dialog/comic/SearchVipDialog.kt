/*
 * Holds two optional lambdas set after construction, and calls one of them after dismissing when
 * close or content is tapped.
 */
package com.zenvaza.catalog.ui.dialog.comic

import android.content.Context
import android.view.LayoutInflater
import com.zenvaza.catalog.R
import com.zenvaza.catalog.common.base.BaseDialog
import com.zenvaza.catalog.databinding.DialogSearchVipBinding

/** The VIP mask over an empty special-label search: content opens VIP, close restores the page. */
class SearchVipDialog(context: Context) : BaseDialog<DialogSearchVipBinding>(context, R.style.CenterDialog) {
    private var onClose: (() -> Unit)? = null
    private var onContent: (() -> Unit)? = null

    override fun getViewBinding(inflater: LayoutInflater): DialogSearchVipBinding =
        DialogSearchVipBinding.inflate(inflater)

    fun setOnCloseListener(listener: () -> Unit) {
        onClose = listener
    }

    fun setOnContentListener(listener: () -> Unit) {
        onContent = listener
    }

    override fun initClick() {
        // The base click setup runs before these handlers are added.
        super.initClick()
        // Each handler dismisses first; if no lambda is set, the tap only closes the dialog.
        binding.close.setOnClickListener { dismiss(); onClose?.invoke() }
        binding.content.setOnClickListener { dismiss(); onContent?.invoke() }
    }
}
