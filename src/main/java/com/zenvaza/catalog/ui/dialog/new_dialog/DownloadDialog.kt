/*
 * Full-screen download prompt: tapping the image (fast_download by default) starts, and the close
 * button cancels, each through an optional callback.
 */
package com.zenvaza.catalog.ui.dialog.new_dialog

import android.content.Context
import android.view.LayoutInflater
import com.zenvaza.catalog.R
import com.zenvaza.catalog.common.base.BaseDialog
import com.zenvaza.catalog.databinding.DownloadDialogBinding

class DownloadDialog(
    context: Context,
    private val bgRes: Int = R.drawable.fast_download,
    private val onStart: (() -> Unit)? = null,
    private val onCancel: (() -> Unit)? = null,
) : BaseDialog<DownloadDialogBinding>(context, R.style.FullScreenDialog) {
    override fun getViewBinding(inflater: LayoutInflater): DownloadDialogBinding {
        return DownloadDialogBinding.inflate(inflater)
    }

    override fun initData() {
        super.initData()
        binding.download.setImageResource(bgRes)
    }

    override fun initClick() {
        super.initClick()
        // dismiss() runs before the callback, the reverse of the listener dialogs here, so onStart
        // and onCancel fire after the dialog has begun closing; a null callback just closes it.
        binding.download.setOnClickListener { dismiss();onStart?.invoke() }
        binding.closeBtn.setOnClickListener { dismiss();onCancel?.invoke() }
    }
}
