package com.zenvaza.catalog.data.api

import com.zenvaza.catalog.data.model.remote.BaseResponse
import com.zenvaza.catalog.data.model.remote.VideoData
import com.zenvaza.catalog.data.model.remote.VideoItem
import com.zenvaza.catalog.data.model.remote.VideoTotalListData
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST


data class VideoSearchRequest(val word: String)

data class VideoIdRequest(val videoId: String)

data class ResourceAnomalyRequest(val videoId: String, val chapterId: String, val type: String)

interface VideoApiService {
    /** The next batch of the user's feed. */
    @POST("api/video/home")
    suspend fun videoHomeList(): Response<BaseResponse<List<VideoItem>>>

    @POST("api/video/list")
    suspend fun videoList(@Body req: PageRequest): Response<BaseResponse<VideoTotalListData>>

    @POST("api/video/search")
    suspend fun videoSearch(@Body req: VideoSearchRequest): Response<BaseResponse<List<VideoData>>>

    /** Also records the drama in the user's history. */
    @POST("api/video/details")
    suspend fun videoDetails(@Body req: VideoIdRequest): Response<BaseResponse<VideoData>>

    /** Adds the drama to the user's collection or takes it out; answers whether it is collected now. */
    @POST("api/video/collect")
    suspend fun videoCollect(@Body req: VideoIdRequest): Response<BaseResponse<Boolean>>

    @POST("api/video/history")
    suspend fun videoHistory(): Response<BaseResponse<List<VideoData>>>

    @POST("api/video/collectList")
    suspend fun videoCollectList(): Response<BaseResponse<List<VideoData>>>

    @POST("api/video/resourceAnomaly")
    suspend fun resourceAnomaly(@Body req: ResourceAnomalyRequest): Response<BaseResponse<Boolean>>
}
