/*
 * Loads video lists through VideoRepository. A paged total list goes to videoTotalListResult, and
 * the history or collection list goes to videoRecordResult; failures go to errorState.
 */
package com.zenvaza.catalog.viewmodel.video

import androidx.lifecycle.MutableLiveData
import com.zenvaza.catalog.common.base.BaseViewModel
import com.zenvaza.catalog.data.model.remote.VideoData
import com.zenvaza.catalog.data.model.remote.VideoTotalListData
import com.zenvaza.catalog.data.repository.VideoRepository

/** The drama grid (VideoListActivity) and the user's history and collection lists. */
class VideoListViewModel : BaseViewModel() {
    private val videoRepository by lazy { VideoRepository() }

    val videoTotalListResult = MutableLiveData<VideoTotalListData>()
    val videoRecordResult = MutableLiveData<List<VideoData>>()

    /**
     * pageNo and pageSize are passed on unchanged.
     */
    fun videoList(pageNo: Int, pageSize: Int) {
        launchRequest({
            videoTotalListResult.value = videoRepository.videoList(pageNo, pageSize)
        }, { error ->
            errorState.value = error
        })
    }

    /**
     * History and collection share videoRecordResult, so if both are requested, the one that
     * answers last is what observers keep.
     */
    fun videoHistory() {
        launchRequest({
            videoRecordResult.value = videoRepository.videoHistory()
        }, { error ->
            errorState.value = error
        })
    }

    fun videoCollectList() {
        launchRequest({
            videoRecordResult.value = videoRepository.videoCollectList()
        }, { error ->
            errorState.value = error
        })
    }
}
