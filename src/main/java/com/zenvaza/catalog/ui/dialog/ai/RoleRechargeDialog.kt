/*
 * A centred recharge dialog that shows a price in an asset font with a vertical gradient and
 * routes its explore and think-again buttons to optional lambdas. The setters return the dialog so
 * calls can be chained. setPrice re-renders at once if the dialog is already showing; otherwise
 * initData renders the stored price. show also loads a global native ad, but only when an
 * AdsViewModel was given and a hosting Activity can be found.
 */
package com.zenvaza.catalog.ui.dialog.ai

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.LinearGradient
import android.graphics.Shader
import android.graphics.Typeface
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zenvaza.catalog.App
import com.zenvaza.catalog.R
import com.zenvaza.catalog.ad.AdShowManager
import com.zenvaza.catalog.ad.AdTrigger
import com.zenvaza.catalog.ad.adaction.NativeAdStateDelegate
import com.zenvaza.catalog.common.base.BaseDialog
import com.zenvaza.catalog.databinding.RoleRechargeDialogBinding
import com.zenvaza.catalog.viewmodel.ads.AdsViewModel

private const val PRICE_FONT_PATH = "DIN-BlackItalic.otf"
/**
 * Packed ARGB colour ints for the top and bottom of the price gradient.
 */
private const val PRICE_GRADIENT_START = -28864
private const val PRICE_GRADIENT_END = -112594

class RoleRechargeDialog(
    context: Context,
    private val adsViewModel: AdsViewModel? = null
) : BaseDialog<RoleRechargeDialogBinding>(context, R.style.CenterDialog), View.OnClickListener {

    private var onExploreListener: (() -> Unit)? = null
    private var onThinkAgainListener: (() -> Unit)? = null
    private var price: String = ""

    fun setPrice(price: String): RoleRechargeDialog {
        this.price = price
        // Before the dialog is shown, the price is only stored; initData applies it later.
        if (isShowing) {
            setupPrice()
        }
        return this
    }

    fun setOnExploreListener(listener: (() -> Unit)): RoleRechargeDialog {
        this.onExploreListener = listener
        return this
    }

    fun setOnThinkAgainListener(listener: (() -> Unit)): RoleRechargeDialog {
        this.onThinkAgainListener = listener
        return this
    }

    override fun getViewBinding(inflater: LayoutInflater): RoleRechargeDialogBinding {
        return RoleRechargeDialogBinding.inflate(inflater)
    }

    override fun show() {
        super.show()
        showFeedAd()
    }

    private fun showFeedAd() {
        if (adsViewModel == null) return
        // ownerActivity is tried first and then the context's wrapper chain. If neither yields an
        // Activity, no ad is requested.
        val activity = ownerActivity ?: findActivity(context) ?: return
        AdShowManager.showGlobalNativeAd(
            activity,
            binding.nativeAdView,
            object : NativeAdStateDelegate(
                adsViewModel, AdTrigger.DIALOG_ROLE_RECHARGE_NATIVE.value
            ) {},
            App.isVip
        )
    }

    // Walks the ContextWrapper chain to find the hosting Activity
    private fun findActivity(ctx: Context?): Activity? {
        var c = ctx
        while (c != null) {
            if (c is Activity) return c
            // A context that is not a ContextWrapper ends the walk with null.
            c = (c as? ContextWrapper)?.baseContext
        }
        return null
    }

    override fun initData() {
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window?.setGravity(Gravity.CENTER)
        // Back presses and outside touches are ignored, so only the two buttons close the dialog.
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        setupPrice()
    }

    private fun setupPrice() {
        binding.tvPrice.text = price
        // A missing or unreadable font asset yields null, leaving the default typeface in place.
        val typeface = runCatching {
            Typeface.createFromAsset(context.assets, PRICE_FONT_PATH)
        }.getOrNull()
        typeface?.let { binding.tvPrice.typeface = it }
        // The gradient needs the view height, so wait for layout if necessary
        if (binding.tvPrice.isLaidOut && !binding.tvPrice.isLayoutRequested) {
            applyGradient()
        } else {
            binding.tvPrice.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View?, left: Int, top: Int, right: Int, bottom: Int,
                    oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
                ) {
                    // The listener removes itself so the gradient is applied once per setupPrice
                    // call, not on every later layout change.
                    v?.removeOnLayoutChangeListener(this)
                    applyGradient()
                }
            })
        }
    }

    private fun applyGradient() {
        // The vertical gradient runs from y 0 to the text height. CLAMP repeats the end colours
        // beyond that range.
        binding.tvPrice.paint.shader = LinearGradient(
            0f, 0f, 0f, binding.tvPrice.height.toFloat(),
            PRICE_GRADIENT_START,
            PRICE_GRADIENT_END,
            Shader.TileMode.CLAMP
        )
        binding.tvPrice.invalidate()
    }

    override fun initClick() {
        binding.btnExplore.setOnClickListener(this)
        binding.btnThinkAgain.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // Explore dismisses before invoking its listener, while think-again invokes first and then
        // dismisses. Other view ids are ignored.
        when (v?.id) {
            R.id.btn_explore -> {
                dismiss()
                onExploreListener?.invoke()
            }
            R.id.btn_think_again -> {
                onThinkAgainListener?.invoke()
                dismiss()
            }
        }
    }
}
