/*
 * Declares the comic catalogue calls: the labelled home, rankings, class pages, hot searches and
 * keyword search. Each is a suspending POST, and request objects go out as the JSON body. Every
 * answer is an HTTP Response that wraps the BaseResponse envelope.
 */
package com.zenvaza.catalog.data.api

import com.zenvaza.catalog.data.model.remote.BaseResponse
import com.zenvaza.catalog.data.model.remote.ComicData
import com.zenvaza.catalog.data.model.remote.ComicHomeData
import com.zenvaza.catalog.data.model.remote.ComicTotalListData
import com.zenvaza.catalog.data.model.remote.SearchHotListData
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

/** [label] is a ComicLabelType name. */
data class ComicHomeRequest(val label: String)

/** [type] is a ComicRankingType value; [sort] is ri, yue or zong. */
data class ComicRankingRequest(val pageNo: Int, val pageSize: Int, val type: String, val sort: String)

/**
 * Paged class listing; every filter field is sent exactly as given.
 */
data class ComicClassPageRequest(
    val pageNo: Int,
    val pageSize: Int,
    val classType: String,
    val serialize: String,
    val sort: String,
    val classId: String,
)

data class ComicSearchRequest(val keyword: String)

interface ComicApiService {
    @POST("api/comic/home")
    suspend fun comicHome(@Body req: ComicHomeRequest): Response<BaseResponse<ComicHomeData>>

    @POST("api/comic/ranking")
    suspend fun comicMangaRanking(@Body req: ComicRankingRequest): Response<BaseResponse<ComicTotalListData>>

    @POST("api/comic/classPage")
    suspend fun comicClassPage(@Body req: ComicClassPageRequest): Response<BaseResponse<ComicTotalListData>>

    /**
     * Takes no body and answers a mutable list of keywords with their search counts.
     */
    @POST("api/comic/hotSearch")
    suspend fun homeSearchRanking(): Response<BaseResponse<MutableList<SearchHotListData>>>

    /**
     * Answers the matching comics as one unpaged list.
     */
    @POST("api/comic/search")
    suspend fun homeComicSearch(@Body req: ComicSearchRequest): Response<BaseResponse<List<ComicData>>>
}
