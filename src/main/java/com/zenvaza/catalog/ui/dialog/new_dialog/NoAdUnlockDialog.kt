/*
 * Shows a full-screen dialog asking whether to keep watching ads to unlock an ad-free period, with
 * text counting ads watched against a target. Yes and No go to an optional IClickListener, and
 * neither button closes the dialog, so the listener decides when to dismiss. applyDouble switches
 * to the bonus background and text, and updateDoubleProgress then refreshes that count.
 */
package com.zenvaza.catalog.ui.dialog.new_dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import com.zenvaza.catalog.R
import com.zenvaza.catalog.common.base.BaseDialog
import com.zenvaza.catalog.common.utils.LogUtil
import com.zenvaza.catalog.databinding.NoAdDialogBinding

class NoAdUnlockDialog(context: Context, private val listener: IClickListener? = null) :
    BaseDialog<NoAdDialogBinding>(context, R.style.FullScreenDialog) {

    override fun getViewBinding(inflater: LayoutInflater): NoAdDialogBinding {
        return NoAdDialogBinding.inflate(inflater)
    }

    override fun initClick() {
        super.initClick()
        binding.btnYes.setOnClickListener { listener?.onYes() }
        binding.btnNo.setOnClickListener { listener?.onNo() }
    }

    /**
     * Resets the counter to zero of the target. For example, adTarget 3 shows 0/3 until
     * updateDoubleProgress reports newer values.
     */
    fun applyDouble(adTarget: Int, extraMins: Int) {
        binding.imgBg.setImageResource(R.drawable.bg_dialog_free_vip_double)
        binding.desc.text =
            "再看 0/$adTarget 个广告\n可继续增加$extraMins 分钟免广时长\n是否继续观看？"
        binding.btnNo.text = "放弃福利"
    }

    fun updateProgress(current: Int, total: Int) {
        binding.desc.text = "您正在解锁免广特权\n当前解锁进度 $current/$total 个广告\n是否继续观看？"
    }
    fun updateDoubleProgress(current: Int, total: Int, extraMins: Int) {
        binding.desc.text = "再看 $current/$total 个广告\n可继续增加$extraMins 分钟免广时长\n是否继续观看？"
    }

    override fun show() {
        super.show()
        LogUtil.d("NoAdUnlockDialog show")
        // The ad container is handed over only after super.show() returns, so the listener fills
        // it while the dialog is on screen.
        listener?.onShow(binding.nativeAdView)
    }

    interface IClickListener {
        fun onYes()
        fun onNo()
        fun onShow(container: ViewGroup?)
    }
}
