/*
 * Shows a bottom sheet that previews a membership refund from a RefundPreviewData: title,
 * subtitle, amount, an optional calculation row, refund channel, arrival time and order number,
 * with fixed fallback text where fields are null. The dialog cannot be cancelled by back or
 * outside touch, so it closes only through its buttons. The "是" button runs the think-again
 * listener; the "否" button goes to onDeclineRefund, which shows a toast for a non-positive amount,
 * routes through RefundAdDialog when ads are allowed, or otherwise calls the submit listener
 * directly. Each show() also asks AdShowManager to fill the native ad view.
 */
package com.zenvaza.catalog.ui.dialog.mine

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.ContextWrapper
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import com.zenvaza.catalog.App
import com.zenvaza.catalog.R
import com.zenvaza.catalog.ad.AdShowManager
import com.zenvaza.catalog.ad.AdTrigger
import com.zenvaza.catalog.ad.adaction.NativeAdStateDelegate
import com.zenvaza.catalog.common.base.BaseDialog
import com.zenvaza.catalog.common.utils.LogUtil
import com.zenvaza.catalog.data.model.remote.RefundPreviewData
import com.zenvaza.catalog.databinding.DialogRefundBinding
import com.zenvaza.catalog.viewmodel.ads.AdsViewModel
import java.math.BigDecimal

class RefundDialog(
    context: Context,
    private val preview: RefundPreviewData,
    private val adsViewModel: AdsViewModel? = null,
    private val loadingDialog: Dialog? = null,
    private val adEnabled: Boolean = false,
    private val adCount: Int = 0
) : BaseDialog<DialogRefundBinding>(context, R.style.BottomDialog) {

    private val TAG = "RefundDialog"
    private var onSubmitListener: (() -> Unit)? = null
    private var onThinkAgainListener: (() -> Unit)? = null

    init {
        setCanceledOnTouchOutside(false)
        setCancelable(false)
    }

    override fun getViewBinding(inflater: LayoutInflater): DialogRefundBinding =
        DialogRefundBinding.inflate(inflater)

    override fun initData() {
        setupBottomWindow()
        // A refundType of 1 counts as unused benefits; it selects the full-refund subtitle and
        // hides the calculation row.
        val unused = preview.refundType == 1
        binding.tvTitle.text = preview.dialogTitle ?: "退款申请"
        binding.tvSubtitle.text = preview.dialogSubTitle
            ?: if (unused) {
                "检测到您未使用任何会员权益，如确认退款，退款金额将全部退回，是否继续享受会员权益？"
            } else {
                "您已使用会员权益，如确认退款，退款金额将按未使用天数计算，是否继续享受会员权益？"
            }
        // formatMoney strips trailing zeros, so 12.50 shows as ¥12.5 and 30.0 as ¥30.
        binding.tvAmount.text = "¥${formatMoney(preview.refundAmount)}"

        if (unused) {
            binding.rowCalc.visibility = View.GONE
        } else {
            val calcDetail = buildCalcDetail(preview)
            // buildCalcDetail returns an empty string when no part applies, and the row is then
            // hidden rather than shown blank.
            if (calcDetail.isNotEmpty()) {
                binding.tvCalcDetail.text = calcDetail
                binding.rowCalc.visibility = View.VISIBLE
            } else {
                binding.rowCalc.visibility = View.GONE
            }
        }

        binding.btnSubmit.text = "是"
        binding.btnThinkAgain.text = "否"
        binding.tvRefundMethod.text = preview.refundChannelTips ?: "原路退回（微信）"
        binding.tvArrivalTime.text = preview.arrivalTips ?: "审核后1-2工作日"
        binding.tvOrderNo.text = preview.orderNo ?: ""
    }

    override fun initClick() {
        // This button runs the think-again listener, not the submit listener, and then dismisses.
        binding.btnSubmit.setOnClickListener {
            onThinkAgainListener?.invoke()
            dismiss()
        }
        binding.btnThinkAgain.setOnClickListener {
            onDeclineRefund()
        }
    }

    override fun show() {
        super.show()
        showFeedAd()
    }

    private fun showFeedAd() {
        val vm = adsViewModel ?: return
        // When no owner activity is set, the context is unwrapped instead; if no Activity is
        // found, no ad is shown.
        val activity = ownerActivity ?: findActivity(context) ?: return
        AdShowManager.showGlobalNativeAd(
            activity,
            binding.nativeAdView,
            object : NativeAdStateDelegate(vm, AdTrigger.DIALOG_REFUND_NATIVE.value) {},
            App.isVip()
        )
    }

    /**
     * Follows baseContext through the ContextWrapper chain until an Activity appears or the chain
     * ends.
     */
    private fun findActivity(context: Context?): Activity? {
        var ctx = context
        while (ctx != null) {
            when (ctx) {
                is Activity -> return ctx
                is ContextWrapper -> ctx = ctx.baseContext
                else -> ctx = null
            }
        }
        return null
    }

    private fun onDeclineRefund() {
        // Zero or negative amounts only show a toast; the dialog stays open and no listener runs.
        if (preview.refundAmount <= 0.0) {
            Toast.makeText(context, "您的权益已使用完毕，无剩余可退金额。若有疑问，可联系客服咨询。", Toast.LENGTH_LONG)
                .show()
            return
        }

        // All four conditions must hold for the ad step.
        val showAdTask = adsViewModel != null && adEnabled && adCount > 0 && App.isNoRisk()
        if (showAdTask) {
            // This dialog stays open beneath the ad dialog; the submit listener runs and this
            // dialog dismisses only when the ad dialog reports completion.
            RefundAdDialog(context, adsViewModel!!, loadingDialog, adCount)
                .setOnSubmitAfterAdListener {
                    onSubmitListener?.invoke()
                    dismiss()
                }
                .show()
        } else {
            LogUtil.d(TAG, "onDeclineRefund -> skip ad task, showAdTask=$showAdTask")
            onSubmitListener?.invoke()
            dismiss()
        }
    }

    /**
     * Parts after the first carry a leading comma. For example, totalDays 30, usedDays 5 and
     * dailyPrice 0.5 give "会员总天数 30天，已使用 5天，日均价 ¥0.5". If totalDays is null, the text starts with
     * a comma.
     */
    private fun buildCalcDetail(preview: RefundPreviewData): String {
        val builder = StringBuilder()
        if (preview.totalDays != null) {
            builder.append("会员总天数 ${preview.totalDays}天")
        }
        if (preview.usedDays > 0) {
            builder.append("，已使用 ${preview.usedDays}天")
        }
        if (preview.dailyPrice != null) {
            builder.append("，日均价 ¥${formatMoney(preview.dailyPrice)}")
        }
        return builder.toString()
    }

    fun setOnSubmitListener(listener: () -> Unit) {
        onSubmitListener = listener
    }

    fun setOnThinkAgainListener(listener: () -> Unit) {
        onThinkAgainListener = listener
    }
}

private fun formatMoney(value: Double?): String {
    if (value == null) return ""
    return BigDecimal.valueOf(value).stripTrailingZeros().toPlainString()
}
