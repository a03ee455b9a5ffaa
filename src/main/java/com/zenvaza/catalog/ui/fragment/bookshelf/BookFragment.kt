/*
 * Shows the bookshelf as two tabbed pages backed by BookListFragment instances, one for each
 * BookType. initData builds the page list, attaches the pager adapter, then links the tabs through
 * TabLayoutMediator. Each page change records the selected index and logs a collect or history
 * click event. The delete button sends edit() to whichever list page is currently selected.
 */
package com.zenvaza.catalog.ui.fragment.bookshelf

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayoutMediator
import com.zenvaza.catalog.App
import com.zenvaza.catalog.common.base.BaseFragment
import com.zenvaza.catalog.common.constants.BehaviorTrigger
import com.zenvaza.catalog.databinding.FragmentBookBinding
import com.zenvaza.catalog.ui.adapter.comic.ComicLabelViewPagerAdapter
import com.zenvaza.catalog.viewmodel.ads.AdsViewModel
import com.zenvaza.catalog.viewmodel.book.BookViewModel

class BookFragment : BaseFragment<FragmentBookBinding, BookViewModel>() {

    private val TAG = "BookFragment"
    /**
     * Tab titles are read by position, so their order has to match fragmentList: Collect at 0,
     * History at 1.
     */
    private val tabs = listOf("收藏", "历史")
    /**
     * Rebuilt on every initData call, and read by index from the delete button.
     */
    private val fragmentList = mutableListOf<BookListFragment>()

    /**
     * Holds the last selected pager position and starts at 0, so before any swipe the delete
     * button edits the Collect list.
     */
    private var page = 0
    private val adsViewModel: AdsViewModel by lazy {
        App.adsViewModel
    }

    override fun getViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentBookBinding {
        return FragmentBookBinding.inflate(inflater, container, false)
    }

    override fun getViewModelClass(): Class<BookViewModel> {
        return BookViewModel::class.java
    }

    override fun initData() {
        // Clearing first means that running initData again does not stack duplicate pages.
        fragmentList.clear()
        fragmentList.add(BookListFragment.newInstance(BookType.Collect))
        fragmentList.add(BookListFragment.newInstance(BookType.History))
        // With no attached activity, the adapter stays null and no pages show. The pages belong
        // to this fragment and its view, so they go with them.
        binding.viewPager.adapter = activity?.let {
            ComicLabelViewPagerAdapter(childFragmentManager, viewLifecycleOwner.lifecycle, fragmentList)
        }
        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                page = position
                // Position 0 logs the collect click; any other position, which here can only be 1,
                // logs the history click.
                if(position == 0){
                    viewModel.behaviorAdd(
                        BehaviorTrigger.COMIC_BOOK_COLLECT.value,
                        "other",
                        "userClick",
                        "书架页",
                        "点击收藏",
                        "漫画作品-书架-收藏",
                        "",
                        "书架页",
                        ""
                    )
                }else{
                    viewModel.behaviorAdd(
                        BehaviorTrigger.COMIC_BOOK_HISTORY.value,
                        "other",
                        "userClick",
                        "书架页",
                        "点击历史",
                        "漫画作品-书架-历史",
                        "",
                        "书架页",
                        ""
                    )
                }
            }
        })
        // With saving turned off, the pager does not restore its own saved state. The pages come
        // only from what initData builds.
        binding.viewPager.isSaveEnabled = false
        // For each tab i the mediator takes its title from tabs[i], so the adapter must never
        // report more pages than there are titles.
        TabLayoutMediator(
            binding.tabLayout,binding.viewPager
        ){tab,i->
            tab.text = tabs[i]
        }.attach()

        binding.tvDelete.setOnClickListener {
            // Since page is always a position the pager has selected, it stays within
            // fragmentList's two entries.
            fragmentList[page].edit()
        }
    }

    override fun initObserver() {

    }
}
