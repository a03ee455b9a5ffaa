/*
 * Serves prebuilt ranking fragments to a ViewPager2. createFragment and getItem return the same
 * instance for a position, so the caller can reach the fragment of a page through getItem.
 */
package com.zenvaza.catalog.ui.adapter.comic

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.zenvaza.catalog.ui.fragment.comic.ComicRankingFragment

/** The ranking tabs' pages; [getItem] hands a page back to its activity. */
class NovelDetailsPagerAdapter(
    fm: FragmentManager,
    lifecycle: Lifecycle,
    private val fragments: List<ComicRankingFragment>,
) : FragmentStateAdapter(fm, lifecycle) {
    override fun getItemCount(): Int = fragments.size

    override fun createFragment(position: Int): Fragment = fragments[position]

    fun getItem(position: Int): ComicRankingFragment = fragments[position]
}
