/*
 * Loads one book's details by id and adds that book to favourites, both through NovelRepository.
 * Results go to detailsResult and addFavoriteResult, and failures go to errorState.
 */
package com.zenvaza.catalog.viewmodel.novel

import androidx.lifecycle.MutableLiveData
import com.zenvaza.catalog.common.base.BaseViewModel
import com.zenvaza.catalog.data.model.remote.NovelDetailsData
import com.zenvaza.catalog.data.repository.NovelRepository

class NovelDetailsViewModel : BaseViewModel() {
    private val novelRepository by lazy { NovelRepository() }

    val detailsResult = MutableLiveData<NovelDetailsData>()
    val addFavoriteResult = MutableLiveData<Boolean>()

    fun bookDetails(id: String) {
        launchRequest({
            detailsResult.value = novelRepository.bookDetails(id)
        }, { error ->
            errorState.value = error
        })
    }

    /**
     * detailsResult is not refreshed after adding; only addFavoriteResult changes.
     */
    fun bookAddFavorite(id: String) {
        launchRequest({
            addFavoriteResult.value = novelRepository.bookAddFavorite(id)
        }, { error ->
            errorState.value = error
        })
    }
}
