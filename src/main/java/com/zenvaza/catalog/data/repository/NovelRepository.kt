/*
 * Suspending calls to NovelApiService for the novel home page, details, favorites, the bookshelf,
 * recommendations, search and classes. Each method builds its request where one is needed, runs
 * the call through requestIO and handleResult, and returns checkResponse's result for the status
 * code, message and body. Paged lists take a page number and size in a shared PageRequest. The
 * lazily created service is the only state kept.
 */
package com.zenvaza.catalog.data.repository

import com.zenvaza.catalog.common.base.BaseRepository
import com.zenvaza.catalog.data.api.NovelApiService
import com.zenvaza.catalog.data.api.NovelDeleteRequest
import com.zenvaza.catalog.data.api.IdRequest
import com.zenvaza.catalog.data.api.PageRequest
import com.zenvaza.catalog.data.api.NovelSearchRequest
import com.zenvaza.catalog.data.api.config.RetrofitConfig
import com.zenvaza.catalog.data.model.remote.NovelData
import com.zenvaza.catalog.data.model.remote.NovelDetailsData
import com.zenvaza.catalog.data.model.remote.NovelShelfData
import com.zenvaza.catalog.data.model.remote.NovelHomeData

class NovelRepository : BaseRepository() {

    private val novelService by lazy {
        RetrofitConfig.createService(NovelApiService::class.java)
    }

    suspend fun bookHome(): NovelHomeData {
        val response = handleResult(requestIO { novelService.bookHome() })
        return checkResponse(response.code(), response.message(), response.body())
    }

    /**
     * The same IdRequest carries the novel id here and in bookAddFavorite.
     */
    suspend fun bookDetails(id: String): NovelDetailsData {
        val response = handleResult(requestIO { novelService.bookDetails(IdRequest(id)) })
        return checkResponse(response.code(), response.message(), response.body())
    }

    suspend fun bookAddFavorite(id: String): Boolean {
        val response = handleResult(requestIO { novelService.bookAddFavorite(IdRequest(id)) })
        return checkResponse(response.code(), response.message(), response.body())
    }

    /**
     * Favorites and the bookshelf page the same way and share the NovelShelfData result; only the
     * service method differs.
     */
    suspend fun bookFavoriteList(pageNo: Int, pageSize: Int): NovelShelfData {
        val response = handleResult(requestIO { novelService.bookFavoriteList(PageRequest(pageNo, pageSize)) })
        return checkResponse(response.code(), response.message(), response.body())
    }

    /**
     * Deletion takes its ids as one String, not a list. The checked body is returned as a String.
     */
    suspend fun bookDeleteFavorite(ids: String): String {
        val response = handleResult(requestIO { novelService.bookDeleteFavorite(NovelDeleteRequest(ids)) })
        return checkResponse(response.code(), response.message(), response.body())
    }

    suspend fun bookshelfList(pageNo: Int, pageSize: Int): NovelShelfData {
        val response = handleResult(requestIO { novelService.bookshelfList(PageRequest(pageNo, pageSize)) })
        return checkResponse(response.code(), response.message(), response.body())
    }

    suspend fun bookLovely(): List<NovelData> {
        val response = handleResult(requestIO { novelService.bookLovely() })
        return checkResponse(response.code(), response.message(), response.body())
    }

    /**
     * The keyword and class name are sent together, so a search can be narrowed to one class.
     */
    suspend fun bookSearch(keyword: String, className: String): List<NovelData> {
        val response = handleResult(requestIO { novelService.bookSearch(NovelSearchRequest(keyword, className)) })
        return checkResponse(response.code(), response.message(), response.body())
    }

    /**
     * Returns the class names as plain strings, which can be passed to bookSearch as its
     * className.
     */
    suspend fun bookClasses(): List<String> {
        val response = handleResult(requestIO { novelService.bookClasses() })
        return checkResponse(response.code(), response.message(), response.body())
    }
}
