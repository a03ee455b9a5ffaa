/*
 * Positions are zero-based, so positions 6, 13, 20 and so on get span 2.
 */
package com.zenvaza.catalog.ui.fragment.comic

import androidx.recyclerview.widget.GridLayoutManager

/**
 * 每第7项占满一行（2格），其余占1格
 */
class RowSpanSizeLookup : GridLayoutManager.SpanSizeLookup() {
    override fun getSpanSize(position: Int): Int = if ((position + 1) % 7 == 0) 2 else 1
}
