/*
 * Manages the user's favourite books through NovelRepository: a paged favourite list, the
 * bookLovely list, and deleting favourites. Each call writes its answer to its own LiveData and
 * sends failures to errorState. Deleting does not reload the favourite list.
 */
package com.zenvaza.catalog.viewmodel.novel

import androidx.lifecycle.MutableLiveData
import com.zenvaza.catalog.common.base.BaseViewModel
import com.zenvaza.catalog.data.model.remote.NovelData
import com.zenvaza.catalog.data.model.remote.NovelShelfData
import com.zenvaza.catalog.data.repository.NovelRepository

class CollectViewModel : BaseViewModel() {
    private val novelRepository by lazy { NovelRepository() }

    val bookFavoriteListResult = MutableLiveData<NovelShelfData>()
    val bookLovelyResult = MutableLiveData<List<NovelData>>()
    val bookDeleteFavoriteResult = MutableLiveData<String>()

    /**
     * pageNo and pageSize are passed on unchanged, so any paging limits are the repository's.
     */
    fun bookFavoriteList(pageNo: Int, pageSize: Int) {
        launchRequest({
            bookFavoriteListResult.value = novelRepository.bookFavoriteList(pageNo, pageSize)
        }, { error ->
            errorState.value = error
        })
    }

    fun bookLovely() {
        launchRequest({
            bookLovelyResult.value = novelRepository.bookLovely()
        }, { error ->
            errorState.value = error
        })
    }

    /**
     * ids is handed over as one String, and the String the repository returns goes to
     * bookDeleteFavoriteResult.
     */
    fun bookDeleteFavorite(ids: String) {
        launchRequest({
            bookDeleteFavoriteResult.value = novelRepository.bookDeleteFavorite(ids)
        }, { error ->
            errorState.value = error
        })
    }
}
