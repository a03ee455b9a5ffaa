/*
 * Suspending calls to ComicApiService for the comic home page, rankings, class pages and search.
 * Each method packs its arguments into the matching request object and runs the call through
 * requestIO and handleResult. It then returns what checkResponse yields for the code, message and
 * body, typed as the method declares. The service is created lazily, so nothing is built until the
 * first request.
 */
package com.zenvaza.catalog.data.repository

import com.zenvaza.catalog.common.base.BaseRepository
import com.zenvaza.catalog.data.api.ComicApiService
import com.zenvaza.catalog.data.api.ComicClassPageRequest
import com.zenvaza.catalog.data.api.ComicHomeRequest
import com.zenvaza.catalog.data.api.ComicRankingRequest
import com.zenvaza.catalog.data.api.ComicSearchRequest
import com.zenvaza.catalog.data.api.config.RetrofitConfig
import com.zenvaza.catalog.data.model.remote.ComicData
import com.zenvaza.catalog.data.model.remote.ComicHomeData
import com.zenvaza.catalog.data.model.remote.ComicTotalListData
import com.zenvaza.catalog.data.model.remote.SearchHotListData

class ComicRepository : BaseRepository() {

    private val comicService by lazy {
        RetrofitConfig.createService(ComicApiService::class.java)
    }

    suspend fun comicHome(label: String): ComicHomeData {
        val response = handleResult(requestIO { comicService.comicHome(ComicHomeRequest(label)) })
        return checkResponse(response.code(), response.message(), response.body())
    }

    /**
     * The four arguments go into ComicRankingRequest in this order: page number, page size, type,
     * sort.
     */
    suspend fun getComicMangaRanking(pageNo: Int, pageSize: Int, type: String, sort: String): ComicTotalListData {
        val response = handleResult(requestIO {
            comicService.comicMangaRanking(ComicRankingRequest(pageNo, pageSize, type, sort))
        })
        return checkResponse(response.code(), response.message(), response.body())
    }

    /**
     * All six filters are passed as given, in this order, to one ComicClassPageRequest.
     */
    suspend fun getComicComicClassPage(
        pageNo: Int, pageSize: Int, classType: String, serialize: String, sort: String, classId: String,
    ): ComicTotalListData {
        val response = handleResult(requestIO {
            comicService.comicClassPage(ComicClassPageRequest(pageNo, pageSize, classType, serialize, sort, classId))
        })
        return checkResponse(response.code(), response.message(), response.body())
    }

    /**
     * Needs no arguments and returns the hot-search entries as a mutable list.
     */
    suspend fun getHomeSearchRanking(): MutableList<SearchHotListData> {
        val response = handleResult(requestIO { comicService.homeSearchRanking() })
        return checkResponse(response.code(), response.message(), response.body())
    }

    /**
     * The keyword is sent unchanged, and the matches come back as a list of ComicData.
     */
    suspend fun getHomeComicSearch(keyword: String): List<ComicData> {
        val response = handleResult(requestIO { comicService.homeComicSearch(ComicSearchRequest(keyword)) })
        return checkResponse(response.code(), response.message(), response.body())
    }
}
