/*
 * Shows a centered, non-cancellable dialog that tells the user how many membership days they have
 * used and offers to continue the membership or still refund. Callers configure it through
 * chainable setters that return the dialog. enjoyedDays is read only in initData, where the text
 * is built. Both buttons share one onClick, which picks the listener by view id, runs it and then
 * dismisses.
 */
package com.zenvaza.catalog.ui.dialog.mine

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.zenvaza.catalog.R
import com.zenvaza.catalog.common.base.BaseDialog
import com.zenvaza.catalog.common.utils.LogUtil
import com.zenvaza.catalog.databinding.RefundRetainDialogBinding

class RefundRetainDialog(context: Context) :
    BaseDialog<RefundRetainDialogBinding>(context, R.style.CenterDialog),
    View.OnClickListener {

    private val TAG = "RefundRetainDialog"

    /**
     * Stays 0 and is shown as 0 days if setEnjoyedDays is never called.
     */
    private var enjoyedDays: Int = 0
    private var onContinueMemberListener: (() -> Unit)? = null
    private var onStillRefundListener: (() -> Unit)? = null

    fun setOnContinueMemberListener(listener: () -> Unit): RefundRetainDialog = apply {
        onContinueMemberListener = listener
    }

    fun setOnStillRefundListener(listener: () -> Unit): RefundRetainDialog = apply {
        onStillRefundListener = listener
    }

    fun setEnjoyedDays(days: Int): RefundRetainDialog = apply {
        enjoyedDays = days
    }

    override fun getViewBinding(inflater: LayoutInflater): RefundRetainDialogBinding =
        RefundRetainDialogBinding.inflate(inflater)

    override fun initData() {
        setupCenterWindow()
        val d = context.resources.displayMetrics.density
        // Fixed size of 300 by 340 dp converted to pixels; at density 3 this gives 900 by 1020 px.
        window?.setLayout((300 * d).toInt(), (340 * d).toInt())
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        binding.tvEnjoyedDays.text = "您已享受${enjoyedDays}天会员权益，继续使用吧~"
        LogUtil.d(TAG, "initData -> context=$context, enjoyedDays=$enjoyedDays")
    }

    override fun initClick() {
        binding.btnContinueMember.setOnClickListener(this)
        binding.btnStillRefund.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // A null view or any other id does nothing and leaves the dialog open.
        when (v?.id) {
            R.id.btn_continue_member -> {
                onContinueMemberListener?.invoke()
                dismiss()
            }

            R.id.btn_still_refund -> {
                onStillRefundListener?.invoke()
                dismiss()
            }
        }
    }
}
