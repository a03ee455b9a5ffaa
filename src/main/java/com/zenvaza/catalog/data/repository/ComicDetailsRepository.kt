/*
 * Suspending calls to ComicDetailsApiService for comic and chapter clicks, chapter unlocks by ad
 * or payment, and the collection and history shelves. Each method wraps its arguments in a request
 * object and runs the service call through requestIO and handleResult. It then hands the
 * response's status code, message and body to checkResponse and returns that result under the
 * method's declared type. The lazily created service is the only state.
 */
package com.zenvaza.catalog.data.repository

import com.zenvaza.catalog.common.base.BaseRepository
import com.zenvaza.catalog.data.api.ChapterClickRequest
import com.zenvaza.catalog.data.api.ChapterPayRequest
import com.zenvaza.catalog.data.api.ComicClickRequest
import com.zenvaza.catalog.data.api.ComicDetailsApiService
import com.zenvaza.catalog.data.api.ComicIdRequest
import com.zenvaza.catalog.data.api.ServerCallbackRequest
import com.zenvaza.catalog.data.api.ShelfDeleteRequest
import com.zenvaza.catalog.data.api.PageRequest
import com.zenvaza.catalog.data.api.TaskTokenRequest
import com.zenvaza.catalog.data.api.config.RetrofitConfig
import com.zenvaza.catalog.data.model.remote.ChapterReadData
import com.zenvaza.catalog.data.model.remote.ComicDetailsData
import com.zenvaza.catalog.data.model.remote.ComicShelfData

class ComicDetailsRepository : BaseRepository() {

    /**
     * The service is built on the first request, not when the repository is created.
     */
    private val service by lazy {
        RetrofitConfig.createService(ComicDetailsApiService::class.java)
    }

    suspend fun userClicksOnComic(comicId: String, source: String): ComicDetailsData {
        val response = handleResult(requestIO { service.userClicksOnComic(ComicClickRequest(comicId, source)) })
        return checkResponse(response.code(), response.message(), response.body())
    }

    /**
     * memberId, chapterId and type travel together in one ChapterClickRequest. The checked body
     * comes back as the chapter's ChapterReadData.
     */
    suspend fun userClicksOnChapter(memberId: String, chapterId: String, type: String): ChapterReadData {
        val response = handleResult(requestIO { service.userClicksOnChapter(ChapterClickRequest(memberId, chapterId, type)) })
        return checkResponse(response.code(), response.message(), response.body())
    }

    /**
     * Sends the ad's ecpm with the source and chapter, and returns the checked Boolean body.
     */
    suspend fun serverCallback(ecpm: String, source: String, chapterId: String): Boolean {
        val response = handleResult(requestIO { service.serverCallback(ServerCallbackRequest(ecpm, source, chapterId)) })
        return checkResponse(response.code(), response.message(), response.body())
    }

    /**
     * Hands a task token to the server and returns the String body it answers with.
     */
    suspend fun chapterUnlockExtraAdComplete(taskToken: String): String {
        val response = handleResult(requestIO { service.chapterUnlockExtraAdComplete(TaskTokenRequest(taskToken)) })
        return checkResponse(response.code(), response.message(), response.body())
    }

    /**
     * Takes only the chapter id. The Boolean is whatever checkResponse makes of the body.
     */
    suspend fun payChapter(chapterId: String): Boolean {
        val response = handleResult(requestIO { service.payChapter(ChapterPayRequest(chapterId)) })
        return checkResponse(response.code(), response.message(), response.body())
    }

    suspend fun collectAdd(comicId: String): Boolean {
        val response = handleResult(requestIO { service.collectAdd(ComicIdRequest(comicId)) })
        return checkResponse(response.code(), response.message(), response.body())
    }

    /**
     * Collection and history use the same PageRequest and ComicShelfData result, and only the
     * service method differs.
     */
    suspend fun collectList(pageNo: Int, pageSize: Int): ComicShelfData {
        val response = handleResult(requestIO { service.collectList(PageRequest(pageNo, pageSize)) })
        return checkResponse(response.code(), response.message(), response.body())
    }

    suspend fun historyList(pageNo: Int, pageSize: Int): ComicShelfData {
        val response = handleResult(requestIO { service.historyList(PageRequest(pageNo, pageSize)) })
        return checkResponse(response.code(), response.message(), response.body())
    }

    /**
     * All ids go in one ShelfDeleteRequest with the type, so several entries are sent in a single
     * call.
     */
    suspend fun shelfDelete(type: String, ids: List<String>): Boolean {
        val response = handleResult(requestIO { service.shelfDelete(ShelfDeleteRequest(type, ids)) })
        return checkResponse(response.code(), response.message(), response.body())
    }
}
