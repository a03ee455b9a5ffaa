/*
 * Loads one page of a comic class, filtered by class type, serialisation, sort and class id.
 */
package com.zenvaza.catalog.viewmodel.comic

import androidx.lifecycle.MutableLiveData
import com.zenvaza.catalog.common.base.BaseViewModel
import com.zenvaza.catalog.data.model.remote.ComicTotalListData
import com.zenvaza.catalog.data.repository.ComicRepository

class OtherComicViewModel : BaseViewModel() {
    private val comicRepository by lazy { ComicRepository() }

    val getComicComicClassPageResult = MutableLiveData<ComicTotalListData>()

    fun getComicComicClassPage(pageNo: Int, pageSize: Int, classType: String, serialize: String, sort: String, classId: String) {
        launchRequest({
            // The requested page number is stamped onto the result, so the observer knows which
            // page arrived.
            getComicComicClassPageResult.value =
                comicRepository.getComicComicClassPage(pageNo, pageSize, classType, serialize, sort, classId)
                    .also { it.pageNo = pageNo }
        }, { error ->
            errorState.value = error
        })
    }
}
