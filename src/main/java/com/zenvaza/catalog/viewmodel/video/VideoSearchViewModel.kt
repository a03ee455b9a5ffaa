/*
 * Searches videos by a word through VideoRepository.videoSearch and posts the list to
 * videoSearchForResult; failures go to errorState.
 */
package com.zenvaza.catalog.viewmodel.video

import androidx.lifecycle.MutableLiveData
import com.zenvaza.catalog.common.base.BaseViewModel
import com.zenvaza.catalog.data.model.remote.VideoData
import com.zenvaza.catalog.data.repository.VideoRepository

class VideoSearchViewModel : BaseViewModel() {
    private val videoRepository by lazy { VideoRepository() }

    val videoSearchForResult = MutableLiveData<List<VideoData>>()

    fun videoSearchFor(word: String) {
        launchRequest({
            videoSearchForResult.value = videoRepository.videoSearch(word)
        }, { error ->
            errorState.value = error
        })
    }
}
