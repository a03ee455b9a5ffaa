package com.zenvaza.catalog.viewmodel.comic

import androidx.lifecycle.MutableLiveData
import com.zenvaza.catalog.common.base.BaseViewModel
import com.zenvaza.catalog.data.model.remote.ComicTotalListData
import com.zenvaza.catalog.data.repository.ComicRepository

class ComicRankingViewModel : BaseViewModel() {
    private val comicRepository by lazy { ComicRepository() }

    val comicMangaRankingResult = MutableLiveData<ComicTotalListData>()

    fun getComicMangeRanking(pageNo: Int, pageSize: Int, type: String, sort: String) {
        launchRequest({
            comicMangaRankingResult.value = comicRepository.getComicMangeRanking(pageNo, pageSize, type, sort)
        }, { error ->
            errorState.value = error
        })
    }
}
