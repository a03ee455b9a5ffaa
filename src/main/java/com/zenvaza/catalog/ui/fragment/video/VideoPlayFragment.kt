package com.zenvaza.catalog.ui.fragment.video

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.zenvaza.catalog.data.model.remote.VideoItem
import com.zenvaza.catalog.databinding.FragmentVideoPlayBinding

/**
 * One page of the short-video feed: plays its episode in a VideoView once selected, reports playComplete
 * at the end and playError when the episode has no source or fails to play. Selection may come before
 * the page's view exists, so the view starts playing when it is made. Declares no `binding`/`viewModel`
 * (VideoFragment's apply{}).
 */
class VideoPlayFragment : Fragment() {
    private var views: FragmentVideoPlayBinding? = null
    private var playListener: PlayListener? = null
    private var playing = false

    val videoBean: VideoItem? get() = arguments?.getSerializable("item") as VideoItem?

    fun setPlayListener(l: PlayListener) {
        playListener = l
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentVideoPlayBinding.inflate(inflater, container, false)
        views = binding
        binding.title.text = "${videoBean?.name ?: ""} ${videoBean?.chapterName ?: ""}"
        binding.videoView.setOnCompletionListener { playListener?.playComplete(this) }
        binding.videoView.setOnErrorListener { _, _, _ ->
            playListener?.playError(this, requireArguments().getInt("index"))
            true
        }
        videoBean?.url?.takeIf { it.isNotBlank() }?.let { binding.videoView.setVideoPath(it) }
        if (playing) binding.videoView.start()
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        views = null
    }

    fun setPlay() {
        val bean = videoBean ?: return
        if (bean.url.isNullOrBlank()) {
            playListener?.playError(this, requireArguments().getInt("index"))
            return
        }
        playing = true
        views?.videoView?.start()
    }

    fun pause() {
        playing = false
        views?.videoView?.pause()
    }

    interface PlayListener {
        fun playComplete(fragment: VideoPlayFragment)
        fun playError(fragment: VideoPlayFragment?, position: Int)
    }

    companion object {
        fun newInstance(index: Int, item: VideoItem): VideoPlayFragment = VideoPlayFragment().apply {
            arguments = Bundle().apply {
                putInt("index", index)
                putSerializable("item", item)
            }
        }
    }
}
