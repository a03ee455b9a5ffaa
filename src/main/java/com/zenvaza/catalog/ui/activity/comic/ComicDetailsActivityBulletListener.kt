/*
 * Applies each BulletDialog setting to the barrage view as it changes; close does nothing.
 */
package com.zenvaza.catalog.ui.activity.comic

import com.zenvaza.catalog.ui.dialog.comic.BulletDialog

class ComicDetailsActivityBulletListener(private val activity: ComicDetailsActivity) :
    BulletDialog.TipListener {
    override fun close() {
    }

    /**
     * Alpha arrives as a percentage. The barrage view takes a 0–1 float, so 60 becomes 0.6.
     */
    override fun transparency(alpha: Int) {
        activity.binding.barrageView.setBarrageAlpha(alpha / 100.0f)
    }

    override fun textSize(size: Int) {
        // Size, line count and speed are passed through unchanged; only alpha is scaled.
        activity.binding.barrageView.setTextSize(size)
    }

    override fun lineNum(lineNum: Int) {
        activity.binding.barrageView.setLineCount(lineNum)
    }

    override fun speed(speed: Int) {
        activity.binding.barrageView.setSpeed(speed)
    }
}
