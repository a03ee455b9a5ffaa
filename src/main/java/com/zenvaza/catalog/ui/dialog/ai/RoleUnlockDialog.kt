/*
 * Shows a centered, non-cancelable unlock dialog whose button shows task progress and whose two
 * buttons hand off to caller callbacks, with an optional native ad. Callers set the done count,
 * the progress flag and the callbacks through chained setters. initData reads the count and the
 * flag once to build the button label. show() displays the dialog and then requests an ad with
 * this dialog's own trigger value, in the same way as the retention dialog.
 */
package com.zenvaza.catalog.ui.dialog.ai

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import com.zenvaza.catalog.App
import com.zenvaza.catalog.R
import com.zenvaza.catalog.ad.AdShowManager
import com.zenvaza.catalog.ad.AdTrigger
import com.zenvaza.catalog.ad.adaction.NativeAdStateDelegate
import com.zenvaza.catalog.common.base.BaseDialog
import com.zenvaza.catalog.databinding.RoleUnlockDialogBinding
import com.zenvaza.catalog.viewmodel.ads.AdsViewModel

/**
 * Used as the denominator in the button label when the caller gives no taskCount.
 */
private const val DEFAULT_TASK_COUNT = 3

/**
 * 角色解锁弹窗。
 *
 *  - [taskCount] 解锁所需的任务数
 *  - [showProgress] 控制按钮文案为「立即解锁 X/N」（为 false 时仅展示「立即解锁」）
 *  - [doneCount] 显示用户当前进度
 *
 * 弹窗显示时，若传入了 [adsViewModel]，会一并展示原生信息流广告。
 */
@SuppressLint("SetTextI18n")
class RoleUnlockDialog(
    context: Context,
    private val taskCount: Int = DEFAULT_TASK_COUNT,
    private val adsViewModel: AdsViewModel? = null,
) : BaseDialog<RoleUnlockDialogBinding>(context, R.style.CenterDialog), View.OnClickListener {

    /**
     * Read only in initData, so a value set after initData has run leaves the label unchanged. The
     * count is not checked against taskCount, so a done count of 5 with 3 tasks would be shown as
     * 5/3.
     */
    private var doneCount: Int = 0
    private var showProgress: Boolean = true
    private var onUnlockListener: (() -> Unit)? = null
    private var onThinkAgainListener: (() -> Unit)? = null

    fun setDoneCount(count: Int): RoleUnlockDialog {
        doneCount = count
        return this
    }

    fun setShowProgress(show: Boolean): RoleUnlockDialog {
        showProgress = show
        return this
    }

    fun setOnUnlockListener(listener: () -> Unit): RoleUnlockDialog {
        onUnlockListener = listener
        return this
    }

    fun setOnThinkAgainListener(listener: () -> Unit): RoleUnlockDialog {
        onThinkAgainListener = listener
        return this
    }

    override fun getViewBinding(inflater: LayoutInflater): RoleUnlockDialogBinding =
        RoleUnlockDialogBinding.inflate(inflater)

    override fun show() {
        super.show()
        showFeedAd()
    }

    /**
     * Returns without an ad when no view model was passed, or when neither ownerActivity nor the
     * context chain yields an Activity.
     */
    private fun showFeedAd() {
        val model = adsViewModel ?: return
        binding.nativeAdView.let {
            AdShowManager.showGlobalNativeAd(
                ownerActivity ?: findActivity(context) ?: return,
                it, object : NativeAdStateDelegate(model, AdTrigger.DIALOG_ROLE_UNLOCK_NATIVE.value) {}, App.isVip(),
            )
        }
    }

    /**
     * Follows the baseContext links of each ContextWrapper until it finds an Activity, or until a
     * context that is not a wrapper ends the search with null.
     */
    private fun findActivity(ctx: Context?): Activity? {
        var c: Context? = ctx
        while (c != null) {
            if (c is Activity) return c
            c = (c as? ContextWrapper)?.baseContext
        }
        return null
    }

    override fun initData() {
        window?.apply {
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
            setGravity(Gravity.CENTER)
        }
        setCanceledOnTouchOutside(false)
        setCancelable(false)

        // With doneCount 1 and the default taskCount 3, this gives "立即解锁 1/3". With showProgress
        // false, both counts are ignored.
        binding.btnUnlock.text = if (showProgress) "立即解锁 $doneCount/$taskCount" else "立即解锁"
    }

    override fun initClick() {
        binding.btnUnlock.setOnClickListener(this)
        binding.btnThinkAgain.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Unlock dismisses first and then runs its callback, the reverse of the think-again
            // order below. With no callback set, either button only dismisses.
            R.id.btn_unlock -> {
                dismiss()
                onUnlockListener?.invoke()
            }
            R.id.btn_think_again -> {
                onThinkAgainListener?.invoke()
                dismiss()
            }
        }
    }
}
