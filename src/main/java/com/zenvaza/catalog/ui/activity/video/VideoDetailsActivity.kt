/*
 * Shows one drama and its collect state. initData reads the id, wires the collect button to send
 * that id and requests the details. The details result sets the views and the label, and each
 * collect result updates the label again.
 */
package com.zenvaza.catalog.ui.activity.video

import com.zenvaza.catalog.common.base.BaseActivity
import com.zenvaza.catalog.common.utils.GlideUtil
import com.zenvaza.catalog.common.utils.ToastUtil
import com.zenvaza.catalog.databinding.ActivityVideoDetailsBinding
import com.zenvaza.catalog.viewmodel.video.VideoViewModel

/** One drama (extra "videoId"); opening it puts it in the user's history, the button collects it. */
class VideoDetailsActivity : BaseActivity<ActivityVideoDetailsBinding, VideoViewModel>() {
    private var videoId = ""

    override fun getViewBinding(): ActivityVideoDetailsBinding = ActivityVideoDetailsBinding.inflate(layoutInflater)

    override fun getViewModelClass(): Class<VideoViewModel> = VideoViewModel::class.java

    override fun initObserver() {
        viewModel.videoDetailsResult.observe(this) {
            binding.topView.title.text = it.name
            binding.name.text = it.name
            binding.intro.text = it.intro
            GlideUtil.loadImage(this, it.cover, binding.cover)
            showCollect(it.collect)
        }
        viewModel.videoCollectResult.observe(this) { showCollect(it) }
        viewModel.errorState.observe(this) { ToastUtil.showMessage(it) }
    }

    override fun initData() {
        // A missing extra leaves the id empty; the details request and every collect tap use it as
        // it is.
        videoId = intent.getStringExtra("videoId") ?: ""
        binding.collect.setOnClickListener { viewModel.videoCollect(videoId) }
        viewModel.videoDetails(videoId)
    }

    private fun showCollect(collect: Boolean) {
        // The label follows the latest flag, whether it came from the details or from a collect
        // tap.
        binding.collect.text = if (collect) "已收藏" else "收藏"
    }
}
