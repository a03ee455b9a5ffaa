/*
 * Lists collected dramas in a three-column grid and is the base of the history page, which swaps
 * pageTitle and load. Loading happens in onResume rather than initData, so the list is fetched
 * again on every return to the page, and each result replaces the adapter's data. Tapping a cell
 * opens VideoDetailsActivity with the drama's id under "videoId".
 */
package com.zenvaza.catalog.ui.activity.video

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.zenvaza.catalog.R
import com.zenvaza.catalog.common.base.BaseActivity
import com.zenvaza.catalog.common.utils.ToastUtil
import com.zenvaza.catalog.data.model.remote.VideoData
import com.zenvaza.catalog.databinding.ActivityVideoRecordBinding
import com.zenvaza.catalog.ui.adapter.video.VideoSearchAdapter
import com.zenvaza.catalog.viewmodel.video.VideoListViewModel

/** The user's collected dramas; VideoHistoryActivity shows the watch history the same way. */
open class VideoCollectActivity : BaseActivity<ActivityVideoRecordBinding, VideoListViewModel>() {
    private val videoSearchAdapter by lazy { VideoSearchAdapter(this) }

    open val pageTitle = "我的收藏"

    /**
     * Called from onResume; subclasses override it to choose which list is requested.
     */
    open fun load() = viewModel.videoCollectList()

    override fun getViewBinding(): ActivityVideoRecordBinding = ActivityVideoRecordBinding.inflate(layoutInflater)

    override fun getViewModelClass(): Class<VideoListViewModel> = VideoListViewModel::class.java

    override fun initObserver() {
        viewModel.videoRecordResult.observe(this) {
            videoSearchAdapter.setData(it)
            videoSearchAdapter.notifyDataSetChanged()
            // A resource id of 0 clears the image, so the empty picture shows only while the list
            // is empty.
            binding.bgImg.setImageResource(if (it.isEmpty()) R.drawable.ic_empty else 0)
        }
        viewModel.errorState.observe(this) { ToastUtil.showMessage(it) }
    }

    override fun initData() {
        binding.topView.title.text = pageTitle
        binding.recyclerView.layoutManager = GridLayoutManager(this, 3)
        binding.recyclerView.adapter = videoSearchAdapter
        videoSearchAdapter.setOnItemClickListener(object : VideoSearchAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int, videoBean: VideoData?) {
                // A null id is put as a null extra, which VideoDetailsActivity reads as an empty
                // id.
                startActivity(Intent(this@VideoCollectActivity, VideoDetailsActivity::class.java).putExtra("videoId", videoBean?.id))
            }
        })
    }

    /** Reloads on every return, as the details page changes both lists. */
    override fun onResume() {
        super.onResume()
        load()
    }
}
