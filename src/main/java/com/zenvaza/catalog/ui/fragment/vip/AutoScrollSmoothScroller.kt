/*
 * Sets RecyclerView smooth-scroll speed to 100 ms per inch of screen, so at 480 dpi each pixel
 * takes about 0.21 ms, and ends each scroll with the target item at the top.
 */
package com.zenvaza.catalog.ui.fragment.vip

import android.content.Context
import android.util.DisplayMetrics
import androidx.recyclerview.widget.LinearSmoothScroller

/**
 * 实现自定义的LinearSmoothScroller
控制垂直方向的滚动速度
 */
class AutoScrollSmoothScroller internal constructor(context: Context?) :
    LinearSmoothScroller(context) {
    /**
     * 控制画面滚动速度
     */
    override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
        //每像素滚动所需的毫秒数
        return 100f / displayMetrics.densityDpi
    }

    /**
     * 让画面由上边开始滑，就是第一个item刚好位于列表的顶部
     */
    override fun getVerticalSnapPreference(): Int {
        return SNAP_TO_START
    }
}
