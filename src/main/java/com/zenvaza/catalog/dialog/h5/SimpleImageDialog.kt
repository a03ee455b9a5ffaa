/*
 * Shows a full-width, centred dialog with the picture chosen by its Type, and keeps the close
 * button disabled for three seconds while a label counts down. Tapping the image or the close
 * button dismisses the dialog and then reports onClick or onClose to the listener. show() hands
 * the nativeAdView container to onShow, so the listener must be set before show() for that
 * callback to fire. The timer is started in onCreate and cancelled in onStop.
 */
package com.zenvaza.catalog.dialog.h5

import android.content.Context
import android.graphics.Point
import android.os.Bundle
import android.os.CountDownTimer
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.zenvaza.catalog.R
import com.zenvaza.catalog.common.base.BaseDialog
import com.zenvaza.catalog.databinding.DialogSimpleImageBinding

class SimpleImageDialog(
    private val type: Type,
    context: Context,
) : BaseDialog<DialogSimpleImageBinding>(context, R.style.FullScreenDialog) {

    interface IClickListener {
        fun onClick()
        fun onClose()
        fun onShow(feedContainer: ViewGroup)
    }

    private var listener: IClickListener? = null

    fun setListener(listener: IClickListener) {
        this.listener = listener
    }

    /**
     * Each Type carries only the drawable to display. onCreate reads resId once, so the picture is
     * fixed for the dialog's life.
     */
    sealed class Type(val resId: Int) {
        object HasMissSign : Type(R.drawable.dialog_bg_has_sign)
        object SignMissSign : Type(R.drawable.dialog_bg_sigin_miss_sign)
        object SignMissSignComplete : Type(R.drawable.dialog_bg_sigin_miss_sign_complete)
        object Error : Type(R.drawable.dialog_bg_error)
        object TodayTaskComplete : Type(R.drawable.dialog_bg_today_task_complete)
        object TaskGuide : Type(R.drawable.dialog_task_guide)
        object TaskWanLiu : Type(R.drawable.dialog_bg_wl)
    }

    private var countDownTimer: CountDownTimer? = null

    override fun getViewBinding(inflater: LayoutInflater): DialogSimpleImageBinding {
        return DialogSimpleImageBinding.inflate(inflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.apply {
            val size = Point()
            windowManager.defaultDisplay.getSize(size)
            this.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            this.setGravity(Gravity.CENTER)
        }
        // Touching outside does not dismiss the dialog, so the countdown cannot be skipped that
        // way.
        setCanceledOnTouchOutside(false)
        binding.image.setImageResource(type.resId)
        startCloseCountDown()
    }

    /**
     * Any previous timer is cancelled before the new one starts, so a second call restarts the
     * three-second lock instead of running two timers.
     */
    private fun startCloseCountDown() {
        binding.close.isEnabled = false
        // 取消已有的计时器（如果存在）
        countDownTimer?.cancel()

        // 创建新的计时器，总时长 3 秒，每隔 1 秒触发一次
        countDownTimer = object : CountDownTimer(3000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // 更新 TextView 显示剩余秒数
                val secondsLeft = (millisUntilFinished / 1000).toInt() + 1
                // The remaining time is rounded down and then raised by one. With 2,400 ms left,
                // 2,400 / 1000 = 2, plus 1 gives "3s", so the label reads 3, 2, 1 rather than 2,
                // 1, 0.
                binding.tvCloseTime.text = "${secondsLeft}s后可关闭"
            }

            override fun onFinish() {
                // 计时结束时，启用关闭按钮，隐藏倒计时文本
                binding.close.isEnabled = true
                binding.tvCloseTime.visibility = View.INVISIBLE
            }
        }.start()
    }

    override fun initData() {
        // dismiss runs before the callback, so the listener is called while the dialog is already
        // closing.
        binding.image.setOnClickListener {
            dismiss()
            listener?.onClick()
        }
        binding.close.setOnClickListener {
            dismiss()
            listener?.onClose()
        }
    }

    override fun onStop() {
        super.onStop()
        countDownTimer?.cancel()
    }

    override fun show() {
        super.show()
        listener?.onShow(binding.nativeAdView)
    }
}
