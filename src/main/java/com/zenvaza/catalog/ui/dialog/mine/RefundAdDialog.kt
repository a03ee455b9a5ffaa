/*
 * Counts the reward ads watched toward adCount and shows the progress as text. Each tap on btnLook
 * shows one reward ad through AdShowManager, using a RewardAdStateDelegate subclass. When that ad
 * closes with its reward granted, the counter rises. The progress text is then refreshed, or, once
 * adCount is reached, the submit listener runs and the dialog dismisses.
 */
package com.zenvaza.catalog.ui.dialog.mine

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.ContextWrapper
import android.view.LayoutInflater
import com.cssky.adadapter.model.AdEcpmInfo
import com.zenvaza.catalog.App
import com.zenvaza.catalog.R
import com.zenvaza.catalog.ad.AdShowManager
import com.zenvaza.catalog.ad.adaction.RewardAdStateDelegate
import com.zenvaza.catalog.common.base.BaseDialog
import com.zenvaza.catalog.databinding.DialogRefundAdBinding
import com.zenvaza.catalog.ui.dialog.LoadingDialog
import com.zenvaza.catalog.viewmodel.ads.AdsViewModel

/**
 * The ad task before a refund is submitted: [adCount] reward ads must be watched to the reward,
 * then the submit listener runs and the dialog closes.
 */
class RefundAdDialog(
    context: Context,
    private val adsViewModel: AdsViewModel,
    private val loadingDialog: Dialog?,
    private val adCount: Int
) : BaseDialog<DialogRefundAdBinding>(context, R.style.CenterDialog) {

    /**
     * Counts only ads that closed with the reward granted; a close without the reward leaves it
     * unchanged.
     */
    private var watched = 0
    private var onSubmitAfterAdListener: (() -> Unit)? = null

    /**
     * Returns the dialog itself, so this call can be chained before show.
     */
    fun setOnSubmitAfterAdListener(listener: () -> Unit): RefundAdDialog = apply {
        onSubmitAfterAdListener = listener
    }

    override fun getViewBinding(inflater: LayoutInflater): DialogRefundAdBinding =
        DialogRefundAdBinding.inflate(inflater)

    override fun initData() {
        setupCenterWindow()
        showProgress()
    }

    override fun initClick() {
        binding.close.setOnClickListener { dismiss() }
        binding.btnLook.setOnClickListener { lookAd() }
    }

    private fun showProgress() {
        binding.content.text = "观看${adCount}个广告即可提交退款申请（$watched/$adCount）"
    }

    private fun lookAd() {
        var ctx: Context? = context
        // Unwraps ContextWrapper layers until an Activity is found, because the ad is shown with
        // one; if none is found, the tap does nothing.
        while (ctx is ContextWrapper && ctx !is Activity) ctx = ctx.baseContext
        val activity = ctx as? Activity ?: return
        val delegate = object : RewardAdStateDelegate(adsViewModel, "refund_reward", loadingDialog = loadingDialog as? LoadingDialog) {
            override fun onAdClose(adEcpmInfo: AdEcpmInfo?, transId: String?) {
                super.onAdClose(adEcpmInfo, transId)
                // The base close handling runs first, and then an ad that gave no reward is
                // ignored.
                if (!isRewardArrived()) return
                watched++
                if (watched >= adCount) {
                    onSubmitAfterAdListener?.invoke()
                    dismiss()
                } else {
                    showProgress()
                }
            }
        }
        AdShowManager.showRewardAd(activity, delegate, App.isVip())
    }
}
