/*
 * Shows a centered, non-cancelable retention dialog that hands its enter and close actions to
 * caller-supplied callbacks and can also fill an embedded native ad slot. Callers chain the
 * setters to register callbacks, then call show(). show() displays the dialog and then asks
 * AdShowManager for an ad. The ad request uses the view model and an Activity taken from the
 * dialog or its context.
 */
package com.zenvaza.catalog.ui.dialog.ai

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
import com.zenvaza.catalog.databinding.RoleRetainDialogBinding
import com.zenvaza.catalog.viewmodel.ads.AdsViewModel

/**
 * 角色留存弹窗。
 *
 * 弹窗显示时，若传入了 [adsViewModel]，会通过 [showFeedAd] 在 `nativeAdView` 中
 * 一并展示原生信息流广告。
 *
 * 按钮：
 * - `btnEnter` / `imgBg` → 由 [setOnEnterListener] 决定行为
 * - `btnClose`           → 由 [setOnCloseListener] 决定行为，随后关闭弹窗
 */
class RoleRetainDialog(
    context: Context,
    private val adsViewModel: AdsViewModel? = null,
) : BaseDialog<RoleRetainDialogBinding>(context, R.style.CenterDialog), View.OnClickListener {

    /**
     * Both callbacks start as null. A click with no callback set does only what onClick adds on
     * its own, which is the dismiss on close.
     */
    private var onEnterListener: (() -> Unit)? = null
    private var onCloseListener: (() -> Unit)? = null

    /**
     * Returns this so that calls can be chained, e.g. RoleRetainDialog(ctx).setOnEnterListener {
     * ... }.show().
     */
    fun setOnEnterListener(listener: () -> Unit): RoleRetainDialog {
        onEnterListener = listener
        return this
    }

    fun setOnCloseListener(listener: () -> Unit): RoleRetainDialog {
        onCloseListener = listener
        return this
    }

    override fun getViewBinding(inflater: LayoutInflater): RoleRetainDialogBinding =
        RoleRetainDialogBinding.inflate(inflater)

    /**
     * The ad request comes after super.show(), so the dialog is already on screen when the ad slot
     * is filled.
     */
    override fun show() {
        super.show()
        showFeedAd()
    }

    /**
     * Skips the ad when no view model was passed or when no Activity can be found. The VIP flag
     * and this dialog's trigger value are passed along to AdShowManager.
     */
    private fun showFeedAd() {
        val model = adsViewModel ?: return
        binding.nativeAdView.let {
            AdShowManager.showGlobalNativeAd(
                ownerActivity ?: findActivity(context) ?: return,
                it, object : NativeAdStateDelegate(model, AdTrigger.DIALOG_ROLE_RETAIN_NATIVE.value) {}, App.isVip(),
            )
        }
    }

    /**
     * Unwraps ContextWrapper layers until it reaches an Activity. A context that is neither an
     * Activity nor a wrapper ends the loop with null.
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
        // Back presses and outside taps cannot close the dialog, so within this class only
        // btnClose dismisses it.
        setCanceledOnTouchOutside(false)
        setCancelable(false)
    }

    override fun initClick() {
        binding.imgBg.setOnClickListener(this)
        binding.btnEnter.setOnClickListener(this)
        binding.btnClose.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // The enter actions leave the dialog open unless the listener closes it.
            R.id.img_bg, R.id.btn_enter -> onEnterListener?.invoke()
            R.id.btn_close -> {
                onCloseListener?.invoke()
                dismiss()
            }
        }
    }
}
