/*
 * Full-screen dialog with a progress label and a pulsing reserveBtnLayout, reporting taps and its
 * appearance to an optional IClickListener. show() starts an endless scale animation and passes
 * nativeAdView to onShow; dismiss() stops the animation. Tapping bgImg reports onClick without
 * dismissing, so the caller can push new counts through updateProgress.
 */
package com.zenvaza.catalog.ui.dialog.new_dialog

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.RelativeLayout
import com.zenvaza.catalog.R
import com.zenvaza.catalog.common.base.BaseDialog
import com.zenvaza.catalog.common.utils.LogUtil
import com.zenvaza.catalog.databinding.DialogComicNightNewBinding

class NightComicNewDialog(context: Context, private val listener: IClickListener? = null) : BaseDialog<DialogComicNightNewBinding>(context, R.style.FullScreenDialog) {

    private val TAG = "NightComicNewDialog"

    /**
     * Holds the running scale set so that stopBreathAnimation can cancel it; it is null whenever
     * no animation runs.
     */
    private var breathAnimator: AnimatorSet? = null

    override fun getViewBinding(inflater: LayoutInflater): DialogComicNightNewBinding {
        return DialogComicNightNewBinding.inflate(inflater)
    }

    override fun initClick() {
        super.initClick()
        binding.bgImg.setOnClickListener {
            listener?.onClick()
        }

        binding.close.setOnClickListener {
            listener?.onClose()
            dismiss()
        }
    }

    fun updateProgress(completedCount: Int, total: Int){
        // updateProgress(2, 5) shows "(2/5)"; the numbers are not checked, so a zero total or a
        // count above it is shown as given.
        binding.progressTv.text = "(${completedCount}/${total})"
    }

    override fun show() {
        super.show()
        LogUtil.d("$TAG show -> ")
        // This must follow super.show(), because startBreathAnimation returns early while
        // isShowing is false.
        startBreathAnimation()
        listener?.onShow(binding.nativeAdView)
    }

    override fun dismiss() {
        stopBreathAnimation()
        super.dismiss()
    }


    private fun startBreathAnimation() {
        // Cancelling first keeps repeated show() calls from stacking two animator sets on the same
        // view.
        stopBreathAnimation()
        if (!isShowing) return
        val view: RelativeLayout = binding.reserveBtnLayout
        val interpolator = AccelerateDecelerateInterpolator()
        // With INFINITE repeats in REVERSE mode, each axis grows from 1 to 1.08 over 800 ms and
        // shrinks back over another 800 ms, a 1.6 s cycle.
        val scaleXAnimator = ObjectAnimator.ofFloat(view, View.SCALE_X, 1f, BREATH_SCALE).apply {
            duration = BREATH_DURATION
            this.interpolator = interpolator
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.REVERSE
        }
        val scaleYAnimator = ObjectAnimator.ofFloat(view, View.SCALE_Y, 1f, BREATH_SCALE).apply {
            duration = BREATH_DURATION
            this.interpolator = interpolator
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.REVERSE
        }
        breathAnimator = AnimatorSet().apply {
            playTogether(scaleXAnimator, scaleYAnimator)
            start()
        }
    }

    /** 停止“呼吸”动画并恢复缩放为 1。 */
    private fun stopBreathAnimation() {
        breathAnimator?.cancel()
        breathAnimator = null
        binding.reserveBtnLayout.apply {
            scaleX = 1f
            scaleY = 1f
        }
    }

    interface IClickListener {
        fun onClick()
        fun onClose()
        fun onShow(feedContainer: ViewGroup?)
    }

    private companion object {
        const val BREATH_DURATION = 800L
        const val BREATH_SCALE = 1.08f
    }
}
