/*
 * Shows a vertically swiped feed of videos, one VideoPlayFragment per item of the view model's
 * home list. initData sets up paging and starts the first load with refresh set, and each result
 * seen in initObserver either replaces or extends the shared fragments list, then rebuilds the
 * adapter and returns to the saved page. The selected page plays while its neighbours pause, and
 * reaching the last page requests another batch.
 */
package com.zenvaza.catalog.ui.fragment.video

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.zenvaza.catalog.App
import com.zenvaza.catalog.common.base.BaseFragment
import com.zenvaza.catalog.common.utils.LogUtil
import com.zenvaza.catalog.databinding.FragmentVideoBinding
import com.zenvaza.catalog.ui.adapter.comic.ComicLabelViewPagerAdapter
import com.zenvaza.catalog.viewmodel.ads.AdsViewModel
import com.zenvaza.catalog.viewmodel.video.VideoViewModel

class VideoFragment : BaseFragment<FragmentVideoBinding, VideoViewModel>(), View.OnClickListener {
    override fun getViewBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentVideoBinding {
        return FragmentVideoBinding.inflate(inflater, container, false)
    }

    private val TAG = "VideoFragment"
    private var comicLabelViewPagerAdapter: ComicLabelViewPagerAdapter?=null
    var isAdsShow = 0

    /**
     * Its index matches the pager position, and every entry is cast to VideoPlayFragment
     * elsewhere, so only those may be added.
     */
    val fragments = mutableListOf<Fragment>()

    val ADS_NUM = 5
    override fun getViewModelClass(): Class<VideoViewModel> {
        return VideoViewModel::class.java
    }

    override fun initObserver() {
        viewModel.videoHomeListResult.observe(this) {
            LogUtil.d(TAG, "videoHomeListResult: $it")

                // refresh is true for the first load and for pull-to-refresh, but false when
                // paging reached the end, so a batch either replaces the feed or is appended to
                // it.
                if (refresh) {
                    fragments.clear()
                }

            val newFragments = ArrayList<Fragment>()

            for (index in 0 until it.size) {
                    // The index passed is the position within this batch, so an appended batch
                    // again starts at 0 although its pages follow the earlier ones.
                    newFragments.add(index,VideoPlayFragment.newInstance(index, it[index]).apply {
                        setPlayListener(object : VideoPlayFragment.PlayListener {
                            override fun playComplete(fragment: VideoPlayFragment) {
                                // Advances only when a later page exists; with 3 pages, finishing
                                // the third leaves the pager where it is.
                                if (binding.viewPager.currentItem < fragments.size - 1) {
                                    binding.viewPager.setCurrentItem(
                                            binding.viewPager.currentItem + 1, false
                                    )
                                }
                            }

                            override fun playError(fragment: VideoPlayFragment?, position: Int) {
                                // Missing ids are sent as empty strings, so the report is made
                                // even without a video bean.
                                viewModel.resourceAnomaly(fragment?.videoBean?.videoId?:"", fragment?.videoBean?.chapterId?:"","视频")
                            }
                        })

                    })
            }
            fragments.addAll(newFragments)
                // A new adapter over the whole list is built for every result, using the host
                // activity's fragment manager and lifecycle; with no activity attached the adapter
                // is set to null.
                binding.viewPager.adapter = this.activity?.let { host ->
                    ComicLabelViewPagerAdapter(host.supportFragmentManager, host.lifecycle, fragments)
                }

            // Goes back to the page last recorded by onPageSelected, so new results do not move
            // the user to the new adapter's first page.
            binding.viewPager.setCurrentItem(page, false)

        }
    }

    private val adsViewModel: AdsViewModel by lazy {
        App.adsViewModel
    }

    var page = 0
    var refresh = false
    override fun initData() {
        super.initData()
        binding.viewPager.orientation = ViewPager2.ORIENTATION_VERTICAL
        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // page is read again by the observer and by the idle-scroll handler below.
                page = position
                (fragments[position] as VideoPlayFragment).setPlay()
                if (position > 0) {
                    (fragments[position - 1] as VideoPlayFragment).pause()
                }
                if (position < fragments.size - 1) {
                    (fragments[position + 1] as VideoPlayFragment).pause()
                }
                // Reaching the last page loads the next batch without clearing the list
                if (position == fragments.size -1) {
                    refresh = false
                    viewModel.videoHomeList()

                }
            }

            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
                // Once scrolling settles, the neighbours of the stored page are paused again.
                if (state == ViewPager2.SCROLL_STATE_IDLE) {
                    if (page > 0) {
                        (fragments[page - 1] as VideoPlayFragment).pause()
                    }
                    if (page < fragments.size - 1) {
                        (fragments[page + 1] as VideoPlayFragment).pause()
                    }
                }
            }
        })

        binding.refreshLayout.setOnRefreshListener {
            refresh = true
            viewModel.videoHomeList()
            // The refresh indicator closes right away and does not wait for the new list.
            it.finishRefresh()
        }

        refresh = true
        viewModel.videoHomeList()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        Log.e("隐藏显示", "" + hidden)
        // The size check avoids indexing an empty feed before the first result arrives.
        if (hidden && fragments.size > 0) {
            (fragments[binding.viewPager.currentItem] as VideoPlayFragment).pause()
        }
    }

    override fun onClick(v: View?) {
    }


}
