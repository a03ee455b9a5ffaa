/*
 * Shows four texts supplied by the caller and maps its three buttons to the TipListener,
 * dismissing before each callback.
 */
package com.zenvaza.catalog.ui.dialog.comic

import android.content.Context
import android.view.LayoutInflater
import com.zenvaza.catalog.R
import com.zenvaza.catalog.common.base.BaseDialog
import com.zenvaza.catalog.databinding.DialogSearchTipBinding

/** The search unlock prompt: sure = open VIP, cancel = [TipListener.look] ("看广告" or "取消"). */
class SearchTipDialog(
    context: Context,
    private val title: String,
    private val content: String,
    private val sureText: String,
    private val cancelText: String,
) : BaseDialog<DialogSearchTipBinding>(context, R.style.CenterDialog) {
    /**
     * Public and nullable, so it is set after construction; while it is null, the buttons only
     * dismiss.
     */
    var tipListener: TipListener? = null

    override fun getViewBinding(inflater: LayoutInflater): DialogSearchTipBinding =
        DialogSearchTipBinding.inflate(inflater)

    override fun initData() {
        // The base initData runs first, then this class fills in its texts; initClick follows the
        // same order.
        super.initData()
        binding.title.text = title
        binding.content.text = content
        binding.sure.text = sureText
        binding.cancel.text = cancelText
    }

    override fun initClick() {
        super.initClick()
        // Dismiss is called before the callback, so anything the callback opens comes after this
        // dialog has been asked to close.
        binding.sure.setOnClickListener { dismiss(); tipListener?.sure() }
        binding.cancel.setOnClickListener { dismiss(); tipListener?.look() }
        binding.close.setOnClickListener { dismiss(); tipListener?.close() }
    }

    interface TipListener {
        fun sure()
        fun close()
        fun look()
    }
}
