/*
 * Serves the video feed and a video's page through VideoRepository. It loads the home list and one
 * video's details, collects a video, and reports playback problems. Each call runs in
 * launchRequest. Results go to their own LiveData and failures to errorState, except for the
 * report, which posts nothing.
 */
package com.zenvaza.catalog.viewmodel.video

import androidx.lifecycle.MutableLiveData
import com.zenvaza.catalog.common.base.BaseViewModel
import com.zenvaza.catalog.common.utils.LogUtil
import com.zenvaza.catalog.data.model.remote.VideoData
import com.zenvaza.catalog.data.model.remote.VideoItem
import com.zenvaza.catalog.data.repository.VideoRepository

/** The short-video feed (VideoFragment) and one drama's page (VideoDetailsActivity). */
class VideoViewModel : BaseViewModel() {
    private val videoRepository by lazy { VideoRepository() }

    val videoHomeListResult = MutableLiveData<List<VideoItem>>()
    val videoDetailsResult = MutableLiveData<VideoData>()
    val videoCollectResult = MutableLiveData<Boolean>()

    fun videoHomeList() {
        launchRequest({
            videoHomeListResult.value = videoRepository.videoHomeList()
        }, { error ->
            errorState.value = error
        })
    }

    /** Reports an episode that could not be played. */
    fun resourceAnomaly(videoId: String, chapterId: String, type: String) {
        // The report's answer is dropped, and a failure is only logged, not put in errorState, so
        // a failed report never reaches the screen's error handling.
        launchRequest({
            videoRepository.resourceAnomaly(videoId, chapterId, type)
        }, { error ->
            LogUtil.e("VideoViewModel", "resourceAnomaly failed: $error")
        })
    }

    fun videoDetails(videoId: String) {
        launchRequest({
            videoDetailsResult.value = videoRepository.videoDetails(videoId)
        }, { error ->
            errorState.value = error
        })
    }

    /**
     * videoCollectResult receives the repository's Boolean; videoDetailsResult is not reloaded
     * afterwards.
     */
    fun videoCollect(videoId: String) {
        launchRequest({
            videoCollectResult.value = videoRepository.videoCollect(videoId)
        }, { error ->
            errorState.value = error
        })
    }
}
