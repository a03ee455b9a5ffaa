/*
 * A static dialog with no data of its own: it centers its window with setupCenterWindow and
 * dismisses when close is tapped.
 */
package com.zenvaza.catalog.ui.dialog.ai

import android.content.Context
import android.view.LayoutInflater
import com.zenvaza.catalog.R
import com.zenvaza.catalog.common.base.BaseDialog
import com.zenvaza.catalog.databinding.DialogSceneInspirationBinding

/** Ideas for what to say in a story scene; close dismisses it. */
class SceneInspirationDialog(context: Context) :
    BaseDialog<DialogSceneInspirationBinding>(context, R.style.UpdataDialog) {

    override fun getViewBinding(inflater: LayoutInflater) = DialogSceneInspirationBinding.inflate(inflater)

    override fun initClick() {
        // Here the window is set up in initClick rather than in initData.
        setupCenterWindow()
        binding.close.setOnClickListener { dismiss() }
    }
}
