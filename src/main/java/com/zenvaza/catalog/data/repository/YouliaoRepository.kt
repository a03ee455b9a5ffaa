/*
 * Suspending calls to YouliaoApiService for a paged picture-set list and the images of one set.
 * Each method builds its request, runs it through requestIO and handleResult, and returns
 * checkResponse's result for the code, message and body. Both results are declared nullable, so
 * callers must handle null.
 */
package com.zenvaza.catalog.data.repository

import com.zenvaza.catalog.common.base.BaseRepository
import com.zenvaza.catalog.data.api.CoimgHomeRequest
import com.zenvaza.catalog.data.api.CoimgImagesRequest
import com.zenvaza.catalog.data.api.YouliaoApiService
import com.zenvaza.catalog.data.api.config.RetrofitConfig
import com.zenvaza.catalog.data.model.remote.PictureDetailsListData
import com.zenvaza.catalog.data.model.remote.VideoPictureListData

/** The picture sets ("youliao"). */
class YouliaoRepository : BaseRepository() {

    private val youliaoService by lazy {
        RetrofitConfig.createService(YouliaoApiService::class.java)
    }

    /**
     * Paging goes with a title in CoimgHomeRequest, and the result is a nullable
     * VideoPictureListData.
     */
    suspend fun youliaoCoimgHome(pageNo: Int, pageSize: Int, title: String): VideoPictureListData? {
        val response = handleResult(requestIO { youliaoService.youliaoCoimgHome(CoimgHomeRequest(pageNo, pageSize, title)) })
        return checkResponse(response.code(), response.message(), response.body())
    }

    suspend fun youliaoCoimgImages(mid: String): PictureDetailsListData? {
        val response = handleResult(requestIO { youliaoService.youliaoCoimgImages(CoimgImagesRequest(mid)) })
        return checkResponse(response.code(), response.message(), response.body())
    }
}
