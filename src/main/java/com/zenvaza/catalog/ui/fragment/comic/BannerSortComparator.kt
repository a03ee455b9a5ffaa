/*
 * Sorts BannerData items by sortWeight, highest first. Any item that is not BannerData throws
 * ClassCastException.
 */
package com.zenvaza.catalog.ui.fragment.comic

import com.zenvaza.catalog.data.model.remote.BannerData

class BannerSortComparator<T> : Comparator<T> {
    /**
     * The operands are swapped to get descending order: with weights 5 and 2, the item weighing 5
     * comes first.
     */
    override fun compare(o1: T, o2: T): Int =
        (o2 as BannerData).sortWeight.compareTo((o1 as BannerData).sortWeight)

}
