/*
 * Hosts one ComicLabelFragment per ComicLabelType in a ViewPager2 joined to a tab bar. It also
 * opens the search, ranking and other-comic screens from its buttons.
 */
package com.zenvaza.catalog.ui.fragment.comic

import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup
import com.google.android.material.tabs.TabLayoutMediator
import com.zenvaza.catalog.common.base.BaseFragment
import com.zenvaza.catalog.common.base.BaseViewModel
import com.zenvaza.catalog.databinding.FragmentComicBinding
import com.zenvaza.catalog.ui.activity.comic.ComicRankingActivity
import com.zenvaza.catalog.ui.activity.comic.ComicSearchActivity
import com.zenvaza.catalog.ui.activity.comic.OtherComicActivity
import com.zenvaza.catalog.ui.adapter.comic.ComicLabelViewPagerAdapter

/** The comic home tab: search, ranking and 国漫 entries over one label page per [ComicLabelType]. */
class ComicFragment : BaseFragment<FragmentComicBinding, BaseViewModel>() {
    /**
     * Tab titles by pager position. There must be at least one for each ComicLabelType value, or
     * the mediator's lookup fails.
     */
    private val tabs = listOf("女生", "男生")

    override fun getViewBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentComicBinding =
        FragmentComicBinding.inflate(inflater, container, false)

    override fun getViewModelClass(): Class<BaseViewModel> = BaseViewModel::class.java

    override fun initData() {
        super.initData()
        // Tab order must match ComicLabelType's order.
        val fragments = ComicLabelType.values().map { ComicLabelFragment.newInstance(it) }
        // Uses the child manager and the view lifecycle, so the pages live and die with this
        // fragment's view.
        binding.viewPager.adapter = ComicLabelViewPagerAdapter(childFragmentManager, viewLifecycleOwner.lifecycle, fragments)
        // attach links tabs to pages; each tab's title is taken from tabs at the page's position.
        TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position ->
            tab.text = tabs[position]
        }.attach()
        binding.search.setOnClickListener { startActivity(Intent(mContext, ComicSearchActivity::class.java)) }
        binding.ranking.setOnClickListener { startActivity(Intent(mContext, ComicRankingActivity::class.java)) }
        binding.otherComic.setOnClickListener { startActivity(Intent(mContext, OtherComicActivity::class.java)) }
    }
}
