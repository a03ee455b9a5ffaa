/*
 * Declares the novel calls: the home sections, details, favourites and their removal, the
 * bookshelf page, a recommended list, search and the class names. Details and favourite-add name
 * the novel by IdRequest. The two paged lists share PageRequest with the comic and video services.
 */
package com.zenvaza.catalog.data.api

import com.zenvaza.catalog.data.model.remote.BaseResponse
import com.zenvaza.catalog.data.model.remote.NovelData
import com.zenvaza.catalog.data.model.remote.NovelDetailsData
import com.zenvaza.catalog.data.model.remote.NovelShelfData
import com.zenvaza.catalog.data.model.remote.NovelHomeData
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST



/** [ids] is the list's toString form, e.g. "[n1, n2]". */
data class NovelDeleteRequest(val ids: String)

/** Either field may be blank; a blank one does not filter. */
data class NovelSearchRequest(val keyword: String, val className: String)

interface NovelApiService {
    @POST("api/novel/home")
    suspend fun bookHome(): Response<BaseResponse<NovelHomeData>>

    /**
     * Details carry the favourite flag and a chapter list that may be null.
     */
    @POST("api/novel/details")
    suspend fun bookDetails(@Body req: IdRequest): Response<BaseResponse<NovelDetailsData>>

    @POST("api/novel/favorite/add")
    suspend fun bookAddFavorite(@Body req: IdRequest): Response<BaseResponse<Boolean>>

    @POST("api/novel/favorite/list")
    suspend fun bookFavoriteList(@Body req: PageRequest): Response<BaseResponse<NovelShelfData>>

    /**
     * Removal takes the ids as one string, not as a JSON array.
     */
    @POST("api/novel/favorite/delete")
    suspend fun bookDeleteFavorite(@Body req: NovelDeleteRequest): Response<BaseResponse<String>>

    @POST("api/novel/bookshelf")
    suspend fun bookshelfList(@Body req: PageRequest): Response<BaseResponse<NovelShelfData>>

    /**
     * Takes no body and answers an unpaged list.
     */
    @POST("api/novel/lovely")
    suspend fun bookLovely(): Response<BaseResponse<List<NovelData>>>

    @POST("api/novel/search")
    suspend fun bookSearch(@Body req: NovelSearchRequest): Response<BaseResponse<List<NovelData>>>

    /**
     * Answers the class names as plain strings.
     */
    @POST("api/novel/classes")
    suspend fun bookClasses(): Response<BaseResponse<List<String>>>
}
