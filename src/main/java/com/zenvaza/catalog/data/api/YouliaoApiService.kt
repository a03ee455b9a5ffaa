/*
 * Declares the picture-set calls: a paged list that a title can filter, and the ordered image URLs
 * of one set.
 */
package com.zenvaza.catalog.data.api

import com.zenvaza.catalog.data.model.remote.BaseResponse
import com.zenvaza.catalog.data.model.remote.PictureDetailsListData
import com.zenvaza.catalog.data.model.remote.VideoPictureListData
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

/** A blank [title] does not filter. */
data class CoimgHomeRequest(val pageNo: Int, val pageSize: Int, val title: String)

/**
 * mid names the picture set whose images are wanted.
 */
data class CoimgImagesRequest(val mid: String)

interface YouliaoApiService {
    @POST("api/youliao/coimgHome")
    suspend fun youliaoCoimgHome(@Body req: CoimgHomeRequest): Response<BaseResponse<VideoPictureListData>>

    @POST("api/youliao/coimgImages")
    suspend fun youliaoCoimgImages(@Body req: CoimgImagesRequest): Response<BaseResponse<PictureDetailsListData>>
}
