/*
 * Suspending calls to VideoApiService for the video home list, paged lists, search, details,
 * collecting, history and resource reports. Each method builds its request object if it needs one
 * and runs the call through requestIO and handleResult. It returns checkResponse's result for the
 * code, message and body, typed as the method declares. Details and collecting share
 * VideoIdRequest, and the paged list uses the common PageRequest. The service is created lazily
 * and is the only state.
 */
package com.zenvaza.catalog.data.repository

import com.zenvaza.catalog.common.base.BaseRepository
import com.zenvaza.catalog.data.api.ResourceAnomalyRequest
import com.zenvaza.catalog.data.api.VideoApiService
import com.zenvaza.catalog.data.api.VideoIdRequest
import com.zenvaza.catalog.data.api.PageRequest
import com.zenvaza.catalog.data.api.VideoSearchRequest
import com.zenvaza.catalog.data.api.config.RetrofitConfig
import com.zenvaza.catalog.data.model.remote.VideoData
import com.zenvaza.catalog.data.model.remote.VideoItem
import com.zenvaza.catalog.data.model.remote.VideoTotalListData

class VideoRepository : BaseRepository() {

    /**
     * The service is built on the first request.
     */
    private val videoService by lazy {
        RetrofitConfig.createService(VideoApiService::class.java)
    }

    suspend fun videoHomeList(): List<VideoItem> {
        val response = handleResult(requestIO { videoService.videoHomeList() })
        return checkResponse(response.code(), response.message(), response.body())
    }

    /**
     * The page number and size go in a PageRequest, and the page comes back as VideoTotalListData,
     * whose list defaults to empty.
     */
    suspend fun videoList(pageNo: Int, pageSize: Int): VideoTotalListData {
        val response = handleResult(requestIO { videoService.videoList(PageRequest(pageNo, pageSize)) })
        return checkResponse(response.code(), response.message(), response.body())
    }

    /**
     * The search word is sent unchanged, and the matches return as VideoData.
     */
    suspend fun videoSearch(word: String): List<VideoData> {
        val response = handleResult(requestIO { videoService.videoSearch(VideoSearchRequest(word)) })
        return checkResponse(response.code(), response.message(), response.body())
    }

    /**
     * Details and collect both wrap the id in VideoIdRequest; one returns the video, the other a
     * Boolean.
     */
    suspend fun videoDetails(videoId: String): VideoData {
        val response = handleResult(requestIO { videoService.videoDetails(VideoIdRequest(videoId)) })
        return checkResponse(response.code(), response.message(), response.body())
    }

    suspend fun videoCollect(videoId: String): Boolean {
        val response = handleResult(requestIO { videoService.videoCollect(VideoIdRequest(videoId)) })
        return checkResponse(response.code(), response.message(), response.body())
    }

    /**
     * History and the collect list take no arguments, so the server decides which user's entries
     * come back.
     */
    suspend fun videoHistory(): List<VideoData> {
        val response = handleResult(requestIO { videoService.videoHistory() })
        return checkResponse(response.code(), response.message(), response.body())
    }

    suspend fun videoCollectList(): List<VideoData> {
        val response = handleResult(requestIO { videoService.videoCollectList() })
        return checkResponse(response.code(), response.message(), response.body())
    }

    /**
     * Reports one video chapter with a type, sending videoId, chapterId and type together.
     */
    suspend fun resourceAnomaly(videoId: String, chapterId: String, type: String): Boolean {
        val response = handleResult(requestIO { videoService.resourceAnomaly(ResourceAnomalyRequest(videoId, chapterId, type)) })
        return checkResponse(response.code(), response.message(), response.body())
    }
}
