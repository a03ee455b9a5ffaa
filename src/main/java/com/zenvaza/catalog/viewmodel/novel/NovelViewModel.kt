/*
 * Loads the book home data through NovelRepository into novelHomeResult; a failure goes to
 * errorState and leaves the last home data in place.
 */
package com.zenvaza.catalog.viewmodel.novel

import androidx.lifecycle.MutableLiveData
import com.zenvaza.catalog.common.base.BaseViewModel
import com.zenvaza.catalog.data.model.remote.NovelHomeData
import com.zenvaza.catalog.data.repository.NovelRepository

class NovelViewModel : BaseViewModel() {
    private val novelRepository by lazy { NovelRepository() }

    val novelHomeResult = MutableLiveData<NovelHomeData>()

    fun bookHome() {
        launchRequest({
            novelHomeResult.value = novelRepository.bookHome()
        }, { error ->
            errorState.value = error
        })
    }
}
