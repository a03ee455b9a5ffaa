package com.zenvaza.catalog.ui.dialog

import android.content.Context
import android.view.LayoutInflater
import com.zenvaza.catalog.R
import com.zenvaza.catalog.common.base.BaseDialog
import com.zenvaza.catalog.databinding.DialogAdsBinding

/**
 * Offered when the user leaves the main screen: [onLook] asks for another ad with the number watched
 * so far, [onLeave] runs when the user leaves anyway.
 */
class AdsDialog(
    context: Context,
    private val onLook: (Int) -> Unit,
    private val onLeave: () -> Unit,
) : BaseDialog<DialogAdsBinding>(context, R.style.CenterDialog) {

    private var num = 0

    override fun getViewBinding(inflater: LayoutInflater): DialogAdsBinding = DialogAdsBinding.inflate(inflater)

    override fun initData() {
        showNum()
        binding.sure.setOnClickListener { onLook(num) }
        binding.close.setOnClickListener {
            dismiss()
            onLeave()
        }
    }

    /** Counts one fully watched ad. */
    fun addNum() {
        num++
        showNum()
    }

    private fun showNum() {
        binding.content.text = "看完广告领福利，已看 $num 个"
    }
}
