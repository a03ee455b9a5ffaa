/*
 * Declares the comic detail, chapter-unlock and shelf calls. A comic click answers the comic's
 * info, its chapters with lock state and its unlock rule. A chapter click answers whether the
 * chapter reads. Ad unlocks are reported through serverCallback, and through
 * chapterUnlockExtraAdComplete with the taskToken that a chapter answer offered. payChapter
 * unlocks by payment. The collect and history lists page through PageRequest, and shelfDelete
 * removes entries from either list by type.
 */
package com.zenvaza.catalog.data.api

import com.zenvaza.catalog.data.model.remote.BaseResponse
import com.zenvaza.catalog.data.model.remote.ChapterReadData
import com.zenvaza.catalog.data.model.remote.ComicDetailsData
import com.zenvaza.catalog.data.model.remote.ComicShelfData
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

data class ComicClickRequest(val comicId: String, val source: String)

/** [type] "1" opens the chapter; "3" unlocks it after the reward ads were watched. */
data class ChapterClickRequest(val memberId: String, val chapterId: String, val type: String)

/**
 * Carries the watched ad's ecpm as a string, together with its source and the chapter it unlocks.
 */
data class ServerCallbackRequest(val ecpm: String, val source: String, val chapterId: String)

/**
 * Carries the taskToken from a ChapterReadData answer.
 */
data class TaskTokenRequest(val taskToken: String)

data class ComicIdRequest(val comicId: String)

data class ChapterPayRequest(val chapterId: String)


/** [type] is "collect" or "history". */
data class ShelfDeleteRequest(val type: String, val ids: List<String>)

interface ComicDetailsApiService {
    @POST("api/comicDetails/userClicksOnComic")
    suspend fun userClicksOnComic(@Body req: ComicClickRequest): Response<BaseResponse<ComicDetailsData>>

    @POST("api/comicDetails/userClicksOnChapter")
    suspend fun userClicksOnChapter(@Body req: ChapterClickRequest): Response<BaseResponse<ChapterReadData>>

    @POST("api/comicDetails/serverCallback")
    suspend fun serverCallback(@Body req: ServerCallbackRequest): Response<BaseResponse<Boolean>>

    /**
     * Sent after the bonus ad; per ChapterReadData, it unlocks the next locked chapter.
     */
    @POST("api/comicDetails/chapterExtraAdComplete")
    suspend fun chapterUnlockExtraAdComplete(@Body req: TaskTokenRequest): Response<BaseResponse<String>>

    @POST("api/comicDetails/pay")
    suspend fun payChapter(@Body req: ChapterPayRequest): Response<BaseResponse<Boolean>>

    @POST("api/comicDetails/collect/add")
    suspend fun collectAdd(@Body req: ComicIdRequest): Response<BaseResponse<Boolean>>

    /**
     * PageRequest is declared with the system calls and is shared by the history list.
     */
    @POST("api/comicDetails/collect/list")
    suspend fun collectList(@Body req: PageRequest): Response<BaseResponse<ComicShelfData>>

    @POST("api/comicDetails/history/list")
    suspend fun historyList(@Body req: PageRequest): Response<BaseResponse<ComicShelfData>>

    /**
     * One call removes several entries from the list named by type.
     */
    @POST("api/comicDetails/shelf/delete")
    suspend fun shelfDelete(@Body req: ShelfDeleteRequest): Response<BaseResponse<Boolean>>
}
