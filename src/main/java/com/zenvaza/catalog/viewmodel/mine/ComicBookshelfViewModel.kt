/*
 * Loads, opens and deletes comic shelf entries. The history and favourites lists both post to
 * comicBookshelfResult, so the caller must track which one it asked for. All failures go to
 * errorState.
 */
package com.zenvaza.catalog.viewmodel.mine

import androidx.lifecycle.MutableLiveData
import com.zenvaza.catalog.common.base.BaseViewModel
import com.zenvaza.catalog.data.model.remote.ComicDetailsData
import com.zenvaza.catalog.data.model.remote.ComicShelfData
import com.zenvaza.catalog.data.repository.ComicDetailsRepository

/** Watch history and favourites of comics. */
class ComicBookshelfViewModel : BaseViewModel() {
    private val repository by lazy { ComicDetailsRepository() }

    val comicBookshelfResult = MutableLiveData<ComicShelfData>()
    val comicDetailsResult = MutableLiveData<ComicDetailsData>()
    val deleteResult = MutableLiveData<Boolean>()

    /** One page of the watch history. */
    fun getComicFindComicShelf(pageNo: Int, pageSize: Int) {
        launchRequest({
            comicBookshelfResult.value = repository.historyList(pageNo, pageSize)
        }, { errorState.value = it })
    }

    fun getComicCollectList(pageNo: Int, pageSize: Int) {
        // Posts to the same LiveData as the history list.
        launchRequest({
            comicBookshelfResult.value = repository.collectList(pageNo, pageSize)
        }, { errorState.value = it })
    }

    fun getComicUserClicksOnComic(comicId: String, source: String) {
        launchRequest({
            // Posts the opened comic's details to comicDetailsResult.
            comicDetailsResult.value = repository.userClicksOnComic(comicId, source)
        }, { errorState.value = it })
    }

    /** [type] is "collect" or "history". */
    fun deleteComicShelf(type: String, ids: List<String>) {
        launchRequest({
            // Every id in the list is sent in one request. The repository's answer is posted to
            // deleteResult.
            deleteResult.value = repository.shelfDelete(type, ids)
        }, { errorState.value = it })
    }
}
