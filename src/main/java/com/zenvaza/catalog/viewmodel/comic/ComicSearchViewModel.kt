/*
 * Loads the hot-search ranking and keyword search results into two separate LiveData. Failures of
 * either go to errorState.
 */
package com.zenvaza.catalog.viewmodel.comic

import androidx.lifecycle.MutableLiveData
import com.zenvaza.catalog.common.base.BaseViewModel
import com.zenvaza.catalog.data.model.remote.ComicData
import com.zenvaza.catalog.data.model.remote.SearchHotListData
import com.zenvaza.catalog.data.repository.ComicRepository

class ComicSearchViewModel : BaseViewModel() {
    private val comicRepository by lazy { ComicRepository() }

    val homeSearchRankingResult = MutableLiveData<MutableList<SearchHotListData>>()
    val homeComicSearchResult = MutableLiveData<List<ComicData>>()

    fun getHomeSearchRanking() {
        launchRequest({
            homeSearchRankingResult.value = comicRepository.getHomeSearchRanking()
        }, { error ->
            errorState.value = error
        })
    }

    fun getHomeComicSearch(keyword: String) {
        launchRequest({
            homeComicSearchResult.value = comicRepository.getHomeComicSearch(keyword)
        }, { error ->
            errorState.value = error
        })
    }
}
