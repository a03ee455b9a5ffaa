/*
 * Shows a paginated two-column grid of videos with native ad slots, plus buttons that open the
 * search, history, collection and detail screens. initData builds the grid, wires the buttons and
 * refresh gestures, and asks the view model for page 1. initObserver handles what the view model
 * publishes. Each full page of 18 gets three placeholder items, making 21, and the grid gives
 * every seventh position the full row width so those placeholders line up on every page. pageNo is
 * shared: the refresh and load-more listeners set it before each request, and the error observer
 * steps it back.
 */
package com.zenvaza.catalog.ui.activity.video

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import com.zenvaza.catalog.App
import com.zenvaza.catalog.ad.AdShowManager
import com.zenvaza.catalog.ad.AdTrigger
import com.zenvaza.catalog.ad.adaction.NativeAdStateDelegate
import com.zenvaza.catalog.common.base.BaseActivity
import com.zenvaza.catalog.common.base.LoadingState
import com.zenvaza.catalog.common.utils.LogUtil
import com.zenvaza.catalog.common.utils.ToastUtil
import com.zenvaza.catalog.data.model.remote.VideoData
import com.zenvaza.catalog.data.model.remote.VideoTotalListData
import com.zenvaza.catalog.databinding.ActivityVideoListBinding
import com.zenvaza.catalog.ui.adapter.video.VideoListAdapter
import com.zenvaza.catalog.viewmodel.ads.AdsViewModel
import com.zenvaza.catalog.viewmodel.video.VideoListViewModel
import java.io.Serializable

class VideoListActivity : BaseActivity<ActivityVideoListBinding, VideoListViewModel>() {

    private val TAG = "VideoListActivity"

    override fun getViewBinding(): ActivityVideoListBinding {
        return ActivityVideoListBinding.inflate(layoutInflater)
    }

    override fun getViewModelClass(): Class<VideoListViewModel> {
        return VideoListViewModel::class.java
    }

    /**
     * The 1-based page last requested; a refresh sets it to 1, which makes the next result replace
     * the list instead of appending to it.
     */
    var pageNo = 1
    /**
     * Compared with the raw result size, before placeholders are added, to decide whether a page
     * is full.
     */
    val pageSize = 18
    override fun initObserver() {
        getViewModel().videoTotalListResult.observe(this,{
            // A full page gets empty placeholder items where native ads are shown
            if(it.list.size==pageSize){
                // Inserting in ascending order leaves the placeholders at 6, 13 and 20 of the 21
                // items, each at a position p where (p + 1) % 7 == 0.
                it.list.add(6, VideoData())
                it.list.add(13, VideoData())
                it.list.add(20, VideoData())
            }
            if(pageNo==1){
                videoListAdapter?.setData(it)
                videoListAdapter?.notifyDataSetChanged()
            }else{
                videoListAdapter?.addData(it)
                // The inserted range starts at the new total minus the batch size: after a second
                // full page, 42 - 21 = 21. With no list it falls back to 0.
                videoListAdapter?.let { adapter ->
                    adapter.notifyItemRangeInserted(
                        adapter.dataBean?.list?.let { _ ->
                            adapter.dataBean?.list?.size!!.minus(it.list.size)
                        } ?: 0,it.list.size
                    )
                }
            }
        })
        getViewModel().errorState.observe(this,{
            LogUtil.d(TAG, "errorState: $it")
            // Only the list is requested here: a failed later page is asked for again next time.
            if (pageNo > 1) pageNo -= 1
            ToastUtil.showMessage(it)
        })
        getViewModel().loadingState.observe(this,{
            when(it){
                LoadingState.Loading->{}
                LoadingState.Success->{}
                LoadingState.Error->{}
            }
        })
    }
    /**
     * Shared app-wide instance, handed to each native ad delegate created in addAdsView.
     */
    private val adsViewModel:AdsViewModel by lazy {
        App.adsViewModel
    }
    /**
     * Created in initData; the observers reach it only through safe calls.
     */
    private var videoListAdapter: VideoListAdapter? = null
    override fun initData() {
        getBinding().topView.title.text = "全网短剧"
        videoListAdapter = VideoListAdapter(this)
        val layoutManager = GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false)
        // Positions where (position + 1) % 7 == 0 take both columns: 6, 13 and 20, then 27, 34 and
        // 41 on page two, since 21 is a multiple of 7.
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                if ((position + 1) % 7 == 0)
                    return 2
                return 1
            }
        }
        getBinding().recyclerView.layoutManager = layoutManager
        getBinding().recyclerView.adapter = videoListAdapter
        getBinding().search.setOnClickListener {
            startActivity(Intent(this,VideoSearchActivity::class.java))
        }
        getBinding().history.setOnClickListener {
            startActivity(Intent(this,VideoHistoryActivity::class.java))
        }
        getBinding().vip.setOnClickListener {
            startActivity(Intent(this,VideoCollectActivity::class.java))
        }
        getBinding().refreshLayout.setOnRefreshListener {
            pageNo = 1
            getViewModel().videoList(pageNo,pageSize)
            // The refresh indicator closes as soon as the request is sent, not when the result
            // arrives.
            it.finishRefresh()
        }
        getBinding().refreshLayout.setOnLoadMoreListener {
            pageNo += 1
            getViewModel().videoList(pageNo,pageSize)
            it.finishLoadMore()
        }
        videoListAdapter?.setOnItemClickListener(object :VideoListAdapter.OnItemClickListener{
            override fun onItemClick(view: View?, position: Int, videoBean: VideoData) {
                val intent = Intent(this@VideoListActivity, VideoDetailsActivity::class.java)
                // The when picks the putExtra overload that matches the id's runtime type; a value
                // of none of these types, such as null, adds no extra.
                val (key, value) = Pair<String, Any?>("videoId", videoBean.id)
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
                this@VideoListActivity.startActivity(intent)
            }
            override fun addAdsView(adsView: ViewGroup) {
                // Fills the slot the adapter hands over with a native ad tied to the video-list
                // trigger, passing App.isShortVideoVip along.
                AdShowManager.showNativeAd(
                    this@VideoListActivity,
                    adsView,
                    object : NativeAdStateDelegate(
                        adsViewModel,
                        AdTrigger.VIDEO_LIST_NATIVE.value
                    ) {},
                    App.isShortVideoVip
                )
            }
        })
        // Hides the last-refresh time in the pull-down header.
        getBinding().classicsHeader.setEnableLastTime(false)
        // First load; pageNo is still 1 here, so the result replaces the adapter data.
        getViewModel().videoList(pageNo,pageSize)
    }
}
