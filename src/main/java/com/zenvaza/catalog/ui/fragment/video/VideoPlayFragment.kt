package com.zenvaza.catalog.ui.fragment.video

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.zenvaza.catalog.data.model.remote.VideoItem
import com.zenvaza.catalog.databinding.FragmentVideoPlayBinding

/**
 * Stand-in for a video player page: the app holds no video decoder, so "playing" shows the episode
 * and runs its duration on a timer, then reports playComplete. An episode without a source reports
 * playError. Pausing keeps the time left. Declares no `binding`/`viewModel` (VideoFragment's apply{}).
 */
class VideoPlayFragment : Fragment() {
    private var views: FragmentVideoPlayBinding? = null
    private var playListener: PlayListener? = null
    private val handler = Handler(Looper.getMainLooper())
    private var playing = false
    private var leftMs = 0L
    private var endAt = 0L
    private val complete = Runnable {
        playing = false
        leftMs = 0
        showState()
        playListener?.playComplete(this)
    }

    val videoBean: VideoItem? get() = arguments?.getSerializable("item") as VideoItem?

    fun setPlayListener(l: PlayListener) {
        playListener = l
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentVideoPlayBinding.inflate(inflater, container, false)
        views = binding
        binding.title.text = "${videoBean?.name ?: ""} ${videoBean?.chapterName ?: ""}"
        showState()
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        views = null
    }

    fun setPlay() {
        val bean = videoBean
        if (playing || bean == null) return
        if (bean.url.isNullOrBlank()) {
            playListener?.playError(this, requireArguments().getInt("index"))
            return
        }
        if (leftMs <= 0) leftMs = bean.duration * 1000L
        endAt = SystemClock.uptimeMillis() + leftMs
        handler.postDelayed(complete, leftMs)
        playing = true
        showState()
    }

    fun pause() {
        if (!playing) return
        handler.removeCallbacks(complete)
        leftMs = endAt - SystemClock.uptimeMillis()
        playing = false
        showState()
    }

    private fun showState() {
        views?.state?.text = if (playing) "播放中" else "已暂停"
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
