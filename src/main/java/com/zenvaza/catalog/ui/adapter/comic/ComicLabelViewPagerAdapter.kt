/*
 * Serves a fixed list of prebuilt fragments to a ViewPager2, one page per entry, and
 * createFragment returns the instance at that index rather than building a new one.
 */
package com.zenvaza.catalog.ui.adapter.comic

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

/** Pages of given fragments, one per position. */
class ComicLabelViewPagerAdapter(
    fm: FragmentManager,
    lifecycle: Lifecycle,
    private val fragments: List<Fragment>,
) : FragmentStateAdapter(fm, lifecycle) {
    override fun getItemCount(): Int = fragments.size

    override fun createFragment(position: Int): Fragment = fragments[position]
}
