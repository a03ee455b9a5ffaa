/*
 * Shows two comic ranking tabs, each a ComicRankingFragment in a ViewPager2, and keeps one sort
 * choice for both of them in the activity. Ranking requests go through getComicMangaRanking, which
 * adds the current sort before calling the view model. The observer hands each posted result, with
 * the sort and the background image view, to the fragment at curPage. So curPage must follow the
 * pager for results to reach the visible tab. Tab switches and sort clicks call select() on that
 * fragment and may show an interstitial ad, and setup also places a bottom banner ad.
 */
package com.zenvaza.catalog.ui.activity.comic

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayoutMediator
import com.zenvaza.catalog.App
import com.zenvaza.catalog.R
import com.zenvaza.catalog.ad.AdShowManager
import com.zenvaza.catalog.ad.AdTrigger
import com.zenvaza.catalog.ad.adaction.BannerAdStateDelegate
import com.zenvaza.catalog.ad.adaction.IntersAdStateDelegate
import com.zenvaza.catalog.common.base.BaseActivity
import com.zenvaza.catalog.common.utils.LogUtil
import com.zenvaza.catalog.config.AppDataManager
import com.zenvaza.catalog.databinding.ActivityComicRankingBinding
import com.zenvaza.catalog.ui.adapter.comic.NovelDetailsPagerAdapter
import com.zenvaza.catalog.ui.fragment.comic.ComicRankingFragment
import com.zenvaza.catalog.ui.fragment.comic.ComicRankingType
import com.zenvaza.catalog.viewmodel.ads.AdsViewModel
import com.zenvaza.catalog.viewmodel.comic.ComicRankingViewModel

class ComicRankingActivity : BaseActivity<ActivityComicRankingBinding, ComicRankingViewModel>() {
    private val TAG = "ComicRankingActivity"

    /**
     * TabLayoutMediator reads this list by pager position, so its order and size must match the
     * fragments added in initData.
     */
    private val tabs = listOf("耽美排行榜", "韩漫排行榜")
    /**
     * Every ranking request and every setData call uses this value. Only the three sort buttons
     * change it, so it carries over when the user switches tabs.
     */
    private var sort = "zong"
    private var type = "danman"
    private val fragments = ArrayList<ComicRankingFragment>()
    private lateinit var novelDetailsPagerAdapter: NovelDetailsPagerAdapter
    /**
     * Set only in onPageSelected. Results, select() calls and sort clicks all use it to find the
     * visible fragment.
     */
    private var curPage = 0

    private val adsViewModel: AdsViewModel by lazy { App.adsViewModel }

    override fun getViewBinding(): ActivityComicRankingBinding {
        return ActivityComicRankingBinding.inflate(layoutInflater)
    }

    override fun getViewModelClass(): Class<ComicRankingViewModel> {
        return ComicRankingViewModel::class.java
    }

    override fun initData() {
        super.initData()
        setupWindowInsetsForTopBar()
        fragments.add(ComicRankingFragment.newInstance(ComicRankingType.ZM))
        fragments.add(ComicRankingFragment.newInstance(ComicRankingType.HM))
        // The adapter gets the same list the activity filled, so getItem(position) returns the
        // fragment made for that tab.
        novelDetailsPagerAdapter = NovelDetailsPagerAdapter(supportFragmentManager, lifecycle, fragments)
        binding.viewPager.adapter = novelDetailsPagerAdapter
        TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position ->
            tab.text = tabs[position]
        }.attach()
        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                curPage = position
                // A tab change shows an interstitial only when this config check passes for the
                // rank-click trigger. The VIP flag is also passed so VIP users can be excluded.
                if (AppDataManager.shouldShowSpecialIntersAd(
                        target = AdTrigger.CLICK_RANK.value,
                        vipRemoveAd = App.isComicVip()
                    )
                ) {
                    AdShowManager.showIntersAd(
                        activity = this@ComicRankingActivity,
                        adState = object : IntersAdStateDelegate(adsViewModel, AdTrigger.CLICK_RANK.value) {},
                        vipRemoveAd = App.isComicVip()
                    )
                }
                // This runs whether or not an ad was requested, so the newly visible fragment is
                // always told it is selected.
                novelDetailsPagerAdapter.getItem(curPage).select()
            }
        })
        // 显示底部横幅广告
        binding.bannerAdView.let { container ->
            AdShowManager.showBannerAd(
                activity = this,
                adContainer = container,
                adState = object : BannerAdStateDelegate(adsViewModel, AdTrigger.COMIC_RANK_BOTTOM.value) {},
                vipRemoveAd = App.isComicVip()
            )
        }
    }

    override fun initObserver() {
        super.initObserver()
        viewModel.comicMangaRankingResult.observe(this) {
            LogUtil.d(TAG, "comicMangaRankingResult: $it")
            // A result goes to the currently selected fragment: the view model posts only the
            // latest request's, which that fragment (or a sort click on it) made. The `!!` throws
            // if a null is ever posted.
            novelDetailsPagerAdapter.getItem(curPage).setData(it!!, sort, binding.imgBg)
        }
    }

    /**
     * Each sort button follows the same steps. For example, tapping riBt sets sort to "ri", greys
     * all three buttons, turns riBt white and shows riImg. It then calls select() on the current
     * fragment and asks for a sort interstitial.
     */
    override fun initClick() {
        super.initClick()
        binding.riBt.setOnClickListener {
            sort = "ri"
            setButton()
            binding.riBt.setTextColor(resources.getColor(R.color.white))
            binding.riImg.visibility = View.VISIBLE
            novelDetailsPagerAdapter.getItem(curPage).select()
            showRankSortIntersAd()
        }
        binding.yueBt.setOnClickListener {
            sort = "yue"
            setButton()
            binding.yueBt.setTextColor(resources.getColor(R.color.white))
            binding.yueImg.visibility = View.VISIBLE
            novelDetailsPagerAdapter.getItem(curPage).select()
            showRankSortIntersAd()
        }
        binding.zongBt.setOnClickListener {
            sort = "zong"
            setButton()
            binding.zongBt.setTextColor(resources.getColor(R.color.white))
            binding.zongImg.visibility = View.VISIBLE
            novelDetailsPagerAdapter.getItem(curPage).select()
            showRankSortIntersAd()
        }
    }

    /**
     * Unlike the tab-change ad, this path has no shouldShowSpecialIntersAd check. AdShowManager
     * gets only the trigger and the VIP flag.
     */
    private fun showRankSortIntersAd() {
        AdShowManager.showIntersAd(
            activity = this,
            adState = object : IntersAdStateDelegate(adsViewModel, AdTrigger.COMIC_RANK_SORT.value) {},
            vipRemoveAd = App.isComicVip()
        )
    }

    /**
     * Stores the type, then adds the activity-wide sort to the request, so callers never pass a
     * sort themselves.
     */
    fun getComicMangaRanking(pageNo: Int, pageSize: Int, type: String) {
        this.type = type
        viewModel.getComicMangaRanking(pageNo, pageSize, type, sort)
    }

    /**
     * Resets all three buttons to grey with hidden indicators. Each click handler then highlights
     * its own button, so exactly one stays highlighted.
     */
    private fun setButton() {
        binding.riBt.setTextColor(resources.getColor(R.color.grey))
        binding.riImg.visibility = View.INVISIBLE
        binding.zongBt.setTextColor(resources.getColor(R.color.grey))
        binding.zongImg.visibility = View.INVISIBLE
        binding.yueBt.setTextColor(resources.getColor(R.color.grey))
        binding.yueImg.visibility = View.INVISIBLE
    }
}
