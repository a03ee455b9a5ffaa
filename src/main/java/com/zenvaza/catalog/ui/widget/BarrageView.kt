package com.zenvaza.catalog.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * Barrage lines drifting once from right to left over the reader. The texts are spread over [rows]
 * lines and move [step] px a frame; [opacity] (0–1) and [sizeSp] style them.
 */
class BarrageView(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
    private var texts: List<String> = emptyList()
    private var offset = 0f

    var opacity = 1f
        private set
    var sizeSp = 14
        private set
    var rows = 3
        private set
    var step = 3
        private set

    fun setBarrages(list: List<String>) {
        texts = list
        offset = 0f
        invalidate()
    }

    fun setBarrageAlpha(alpha: Float) {
        opacity = alpha.coerceIn(0f, 1f)
        invalidate()
    }

    fun setTextSize(size: Int) {
        sizeSp = size
        invalidate()
    }

    fun setLineCount(count: Int) {
        rows = count.coerceAtLeast(1)
        invalidate()
    }

    fun setSpeed(speed: Int) {
        step = speed
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (texts.isEmpty() || width == 0) return
        paint.alpha = (opacity * 255).toInt()
        paint.textSize = sizeSp * resources.displayMetrics.scaledDensity
        val lineHeight = paint.textSize * 1.6f
        var moving = false
        texts.forEachIndexed { i, text ->
            // Texts of one row follow each other half a width apart; each crosses the view once.
            val x = width + (i / rows) * width / 2f - offset
            if (x + paint.measureText(text) > 0) moving = true
            canvas.drawText(text, x, lineHeight * (i % rows + 1), paint)
        }
        offset += step
        if (moving) postInvalidateOnAnimation()
    }
}
