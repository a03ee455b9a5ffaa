/*
 * Shows a paged list of shelved novels with pull-to-refresh and load-more, opens a novel's detail
 * screen on tap, and shows a banner ad. initData builds the list, registers the listeners and asks
 * for page 1. The bookshelfListResult observer then either replaces or appends rows, depending on
 * pageNo. pageNo is shared by the listeners, which change it before each request, and by the
 * observers, which read it or roll it back when results or errors arrive.
 */
package com.zenvaza.catalog.ui.activity.novel

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.zenvaza.catalog.App
import com.zenvaza.catalog.R
import com.zenvaza.catalog.ad.AdShowManager
import com.zenvaza.catalog.ad.AdTrigger
import com.zenvaza.catalog.ad.adaction.BannerAdStateDelegate
import com.zenvaza.catalog.common.base.BaseActivity
import com.zenvaza.catalog.common.base.LoadingState
import com.zenvaza.catalog.common.utils.LogUtil
import com.zenvaza.catalog.common.utils.ToastUtil
import com.zenvaza.catalog.data.model.remote.NovelData
import com.zenvaza.catalog.databinding.ActivityShelfBinding
import com.zenvaza.catalog.ui.adapter.novel.NovelshelfAdapter
import com.zenvaza.catalog.viewmodel.novel.NovelShelfViewModel
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

class NovelBookshelfActivity : BaseActivity<ActivityShelfBinding, NovelShelfViewModel>() {
    private val TAG = "NovelBookshelfActivity"
    private var novelshelfAdapter: NovelshelfAdapter? = null
    /**
     * Last page requested, starting at 1. It must be set before each bookshelfList call, because
     * the result observer reads it to choose between replacing and appending.
     */
    private var pageNo = 1
    val pageSize = 10
    private val adsViewModel by lazy { App.adsViewModel }
    override fun getViewModelClass(): Class<NovelShelfViewModel> {
        return NovelShelfViewModel::class.java
    }

    override fun getViewBinding(): ActivityShelfBinding {
        return ActivityShelfBinding.inflate(layoutInflater)
    }

    override fun initObserver() {

        viewModel.bookshelfListResult.observe(this) { shelf ->
            LogUtil.d(TAG, "bookshelfListResult: $shelf")
            // Page 1 means a first load or a refresh, so the list is replaced. For example, after
            // two load-mores pageNo is 3, and 10 new rows are appended to the 20 already shown.
            if (pageNo == 1) {
                novelshelfAdapter?.setData(shelf.list)
                novelshelfAdapter?.notifyDataSetChanged()
            } else {
                novelshelfAdapter?.addData(shelf.list)
                novelshelfAdapter?.notifyDataSetChanged()
            }
            // Runs after the adapter has its new data, so the empty check sees the updated size.
            setBg()

        }
        viewModel.errorState.observe(this) { errorMessage ->
            LogUtil.d(TAG, "errorState: $errorMessage")
            // Only the shelf is requested here: a failed later page is asked for again next time.
            if (pageNo > 1) pageNo--
            ToastUtil.showMessage(errorMessage)
        }
        viewModel.loadingState.observe(this) { loadingState ->
            when (loadingState) {
                LoadingState.Loading -> {

                }

                LoadingState.Success -> {

                }

                LoadingState.Error -> {

                }
            }
        }

    }

    override fun initData() {
        binding.title.text = "书架"
        novelshelfAdapter = NovelshelfAdapter(this)
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL

        binding.recyclerView.layoutManager = layoutManager
        binding.recyclerView.adapter = novelshelfAdapter
        // 下拉刷新
        binding.refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshlayout: RefreshLayout) {
                // Resetting to 1 makes the observer replace the list rather than append to it.
                pageNo = 1
                viewModel.bookshelfList(pageNo, pageSize)

                // The refresh indicator is closed here, in the same call that issues the request,
                // not from the result observer.
                refreshlayout.finishRefresh()
            }
        })

        // 上拉加载更多
        binding.refreshLayout.setOnLoadMoreListener { refreshlayout ->
            pageNo++
            viewModel.bookshelfList(pageNo, pageSize)

            refreshlayout.finishLoadMore()
        }
        // The `!!` holds because the adapter was assigned a few lines above.
        novelshelfAdapter!!.setOnItemClickListener(object : NovelshelfAdapter.OnItemClickListener {
            override fun onItemClick(view: View?, position: Int, bean: NovelData) {
                startActivity(
                    Intent(
                        this@NovelBookshelfActivity,
                        NovelDetailsActivity::class.java
                    ).putExtra("id", bean.id)
                )
            }
        })
        binding.classicsHeader.setEnableLastTime(false) //是否启用最新时间
        // First load, with pageNo still 1.
        viewModel.bookshelfList(pageNo, pageSize)
        // The banner is tied to the NOVEL_HISTORY_BOTTOM trigger, and the delegate subclass
        // overrides nothing.
        AdShowManager.showBannerAd(
            this,
            binding.bannerAdView,
            object : BannerAdStateDelegate(adsViewModel, AdTrigger.NOVEL_HISTORY_BOTTOM.value) {

            },
            App.isNovelVip()
        )
    }

    /**
     * Shows the empty-shelf image when the adapter has no rows and clears it (resource 0)
     * otherwise. A null dataBean leaves the background unchanged.
     */
    private fun setBg() {
        novelshelfAdapter?.dataBean?.let {
            if (it.size > 0) {
                binding.bgImg.setImageResource(0)
            } else {
                binding.bgImg.setImageResource(R.drawable.ic_empty)
            }
        }
    }

}
