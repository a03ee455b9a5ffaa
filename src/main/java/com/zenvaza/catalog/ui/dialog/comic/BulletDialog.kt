/*
 * Wires four SeekBars to the listener through the onChange extension, shifting each raw progress
 * to its unit before the call. The close button tells the listener and then dismisses.
 */
package com.zenvaza.catalog.ui.dialog.comic

import android.content.Context
import android.view.LayoutInflater
import android.widget.SeekBar
import com.zenvaza.catalog.R
import com.zenvaza.catalog.common.base.BaseDialog
import com.zenvaza.catalog.databinding.DialogBulletBinding

/**
 * Barrage settings: each slider tells the listener at once. Transparency is a percentage, text
 * size runs 10–30 sp, lines 1–5 and speed 1–10.
 */
class BulletDialog(context: Context, private val tipListener: TipListener) :
    BaseDialog<DialogBulletBinding>(context, R.style.BottomDialog) {

    interface TipListener {
        fun close()
        fun transparency(alpha: Int)
        fun textSize(size: Int)
        fun lineNum(lineNum: Int)
        fun speed(speed: Int)
    }

    override fun getViewBinding(inflater: LayoutInflater): DialogBulletBinding =
        DialogBulletBinding.inflate(inflater)

    override fun initData() {
        // Anchors the window at the bottom before the slider listeners are attached.
        setupBottomWindow()
        binding.transparency.onChange { tipListener.transparency(it) }
        // Adds 10 to the raw progress, so progress 0 reports 10 and progress 20 reports 30.
        binding.textSize.onChange { tipListener.textSize(it + 10) }
        // Adds 1 so the lowest slider position reports 1, not 0; speed below works the same way.
        binding.lineNum.onChange { tipListener.lineNum(it + 1) }
        binding.speed.onChange { tipListener.speed(it + 1) }
    }

    override fun initClick() {
        binding.close.setOnClickListener {
            tipListener.close()
            dismiss()
        }
    }

    private fun SeekBar.onChange(block: (Int) -> Unit) {
        setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // Fires for user drags and programmatic changes alike, because fromUser is ignored.
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) = block(progress)
            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
    }
}
