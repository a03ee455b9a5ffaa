/*
 * Loads ranking pages, keeping only the answer to the newest request.
 */
package com.zenvaza.catalog.viewmodel.comic

import androidx.lifecycle.MutableLiveData
import com.zenvaza.catalog.common.base.BaseViewModel
import com.zenvaza.catalog.data.model.remote.ComicTotalListData
import com.zenvaza.catalog.data.repository.ComicRepository

class ComicRankingViewModel : BaseViewModel() {
    private val comicRepository by lazy { ComicRepository() }

    val comicMangaRankingResult = MutableLiveData<ComicTotalListData>()
    private var latestRequest = 0

    /** Only the latest request's result is posted: an earlier one was for another tab or sort. */
    fun getComicMangaRanking(pageNo: Int, pageSize: Int, type: String, sort: String) {
        // Each call takes the next number. If call 1 answers after call 2 has started, 1 does not
        // equal latestRequest (2), so its data is dropped. Errors from stale requests are still
        // posted.
        val request = ++latestRequest
        launchRequest({
            val data = comicRepository.getComicMangaRanking(pageNo, pageSize, type, sort)
            if (request == latestRequest) comicMangaRankingResult.value = data
        }, { error ->
            errorState.value = error
        })
    }
}
