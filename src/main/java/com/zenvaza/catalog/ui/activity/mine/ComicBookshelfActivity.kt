/*
 * Shows the user's comic shelf as a three-column grid that loads pages of 10 from
 * ComicBookshelfViewModel and holds native and banner ads. initData builds the adapter and grid
 * and wires pull-to-refresh and load-more. It then asks for page 1 and requests both ads. The
 * comicBookshelfResult observer reads the shared pageNo to choose between replacing the adapter's
 * data and appending to it. Tapping an item sends the comic id to the view model, and
 * comicDetailsResult then opens ComicDetailsActivity for that comic.
 */
package com.zenvaza.catalog.ui.activity.mine

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.zenvaza.catalog.App
import com.zenvaza.catalog.R
import com.zenvaza.catalog.ad.AdShowManager
import com.zenvaza.catalog.ad.AdTrigger
import com.zenvaza.catalog.ad.adaction.BannerAdStateDelegate
import com.zenvaza.catalog.ad.adaction.NativeAdStateDelegate
import com.zenvaza.catalog.common.base.BaseActivity
import com.zenvaza.catalog.common.base.LoadingState
import com.zenvaza.catalog.common.utils.LogUtil
import com.zenvaza.catalog.data.model.remote.ComicBookshelfItem
import com.zenvaza.catalog.databinding.ActivityCollectBinding
import com.zenvaza.catalog.ui.activity.comic.ComicDetailsActivity
import com.zenvaza.catalog.ui.adapter.mine.BookshelfAdapter
import com.zenvaza.catalog.viewmodel.ads.AdsViewModel
import com.zenvaza.catalog.viewmodel.mine.ComicBookshelfViewModel
import java.io.Serializable

class ComicBookshelfActivity : BaseActivity<ActivityCollectBinding, ComicBookshelfViewModel>(),
    View.OnClickListener {

    /**
     * Created in initData, so the safe calls in the observers do nothing while it is still null.
     */
    private var bookshelfAdapter: BookshelfAdapter? = null
    /**
     * Shared by the load listeners and the result observer, which treats 1 as a replace and any
     * larger value as an append; after two load-more pulls it is 3, so the next result is
     * appended.
     */
    var pageNo = 1
    val pageSize = 10
    private val TAG = "ComicBookshelfActivity"


    /**
     * App.adsViewModel is read on first use, which is when the ad delegates are built at the end
     * of initData.
     */
    private val adsViewModel: AdsViewModel by lazy { App.adsViewModel }
    override fun getViewBinding(): ActivityCollectBinding {
        return ActivityCollectBinding.inflate(layoutInflater)
    }

    override fun getViewModelClass(): Class<ComicBookshelfViewModel> {
        return ComicBookshelfViewModel::class.java
    }

    override fun initObserver() {
        viewModel.comicBookshelfResult.observe(this) {
            LogUtil.d(TAG, "comicBookshelfResult: ${it}")
            if (pageNo == 1) {
                bookshelfAdapter?.setData(it);
                bookshelfAdapter?.notifyDataSetChanged()
                // The background changes only on a first page: a non-empty list clears it with
                // resource 0, an empty list shows ic_empty, and a null bean or list leaves it as
                // it was.
                bookshelfAdapter?.getDataBean()?.list?.let { data ->
                    if (data.size > 0) {
                        binding.bgImg.setImageResource(0)
                    } else {
                        binding.bgImg.setImageResource(R.drawable.ic_empty)
                    }
                }
            } else {
                // Later pages are appended and never touch the empty-state background.
                bookshelfAdapter?.addData(it);
                bookshelfAdapter?.notifyDataSetChanged()
            }
        }

        // Fires after the item-click request made in initData.
        viewModel.comicDetailsResult.observe(this) {
            LogUtil.d(TAG, "comicDetailsResult: ${it}")
            val intent = Intent(this, ComicDetailsActivity::class.java)
            // Put each extra with the putExtra overload matching its type; null values are skipped
            arrayOf<Pair<String, Any?>>(
                "id" to it.comicInfo?.id,
                "clickSource" to "书架",
                "source" to "收藏"
            ).forEach { (key, value) ->
                when (value) {
                    is String -> intent.putExtra(key, value)
                    is Int -> intent.putExtra(key, value)
                    is Long -> intent.putExtra(key, value)
                    is Boolean -> intent.putExtra(key, value)
                    is Float -> intent.putExtra(key, value)
                    is Double -> intent.putExtra(key, value)
                    is Bundle -> intent.putExtra(key, value)
                    is Serializable -> intent.putExtra(key, value)
                }
            }
            startActivity(intent)
        }

        viewModel.errorState.observe(this) {

        }

        // All three states are matched, but none of them changes the UI.
        viewModel.loadingState.observe(this) {
            when (it) {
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
        binding.title.text = "观看历史"
        binding.edit.visibility = View.INVISIBLE
        bookshelfAdapter = BookshelfAdapter(this)
        // Three columns, scrolling vertically, not reversed.
        val gridLayoutManager = GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false)
        binding.recyclerView.layoutManager = gridLayoutManager
        binding.recyclerView.adapter = bookshelfAdapter
        // Going back to page 1 makes the next result replace the list; finishRefresh runs right
        // after the request, not when the result arrives.
        binding.refreshLayout.setOnRefreshListener {
            pageNo = 1
            viewModel.getComicFindComicShelf(pageNo, pageSize);
            it.finishRefresh()
        }
        binding.refreshLayout.setOnLoadMoreListener {
            // Incremented before the request, so the result is observed with pageNo above 1 and
            // appended.
            pageNo++;
            viewModel.getComicFindComicShelf(pageNo, pageSize);
            it.finishLoadMore()
        }
        binding.back.setOnClickListener {
            finish()
        }
        bookshelfAdapter?.setOnItemClickListener(object : BookshelfAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int, bean: ComicBookshelfItem?) {
                // An item without a bean or id is sent as "0"; the second argument is a fixed
                // source string.
                viewModel.getComicUserClicksOnComic(bean?.id ?: "0",
                    "书架")
            }

        })
        // First load uses pageNo 1, so its result replaces the adapter's data.
        viewModel.getComicFindComicShelf(pageNo, pageSize)

        // The anonymous subclass overrides nothing; it binds the delegate to the history-native
        // trigger and passes the VIP flag to AdShowManager.
        AdShowManager.showNativeAd(
            this,
            binding.nativeAdView,
            object : NativeAdStateDelegate(adsViewModel, AdTrigger.COMIC_HISTORY_NATIVE.value) {},
            App.isComicVip
        )

        // Same pattern as the native ad, using the bottom-banner trigger.
        AdShowManager.showBannerAd(
            this,
            binding.bannerAdView,
            object : BannerAdStateDelegate(adsViewModel, AdTrigger.COMIC_HISTORY_BOTTOM.value) {},
            App.isComicVip
        )
    }

    /**
     * Empty; each view gets its own listener in initData instead.
     */
    override fun onClick(v: View) {

    }
}
