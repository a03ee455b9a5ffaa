/*
 * Loads one page of the bookshelf through NovelRepository into bookshelfListResult, passing pageNo
 * and pageSize on unchanged; failures go to errorState.
 */
package com.zenvaza.catalog.viewmodel.novel

import androidx.lifecycle.MutableLiveData
import com.zenvaza.catalog.common.base.BaseViewModel
import com.zenvaza.catalog.data.model.remote.NovelShelfData
import com.zenvaza.catalog.data.repository.NovelRepository

class NovelShelfViewModel : BaseViewModel() {
    private val novelRepository by lazy { NovelRepository() }

    val bookshelfListResult = MutableLiveData<NovelShelfData>()

    fun bookshelfList(pageNo: Int, pageSize: Int) {
        launchRequest({
            bookshelfListResult.value = novelRepository.bookshelfList(pageNo, pageSize)
        }, { error ->
            errorState.value = error
        })
    }
}
