/*
 * Runs book searches and loads the list of class names through NovelRepository, posting to
 * searchResult and classesResult; failures go to errorState.
 */
package com.zenvaza.catalog.viewmodel.novel

import androidx.lifecycle.MutableLiveData
import com.zenvaza.catalog.common.base.BaseViewModel
import com.zenvaza.catalog.data.model.remote.NovelData
import com.zenvaza.catalog.data.repository.NovelRepository

/** Serves NovelSearchActivity (by keyword) and NovelClassActivity (by class). */
class NovelSearchViewModel : BaseViewModel() {
    private val novelRepository by lazy { NovelRepository() }

    val searchResult = MutableLiveData<List<NovelData>>()
    val classesResult = MutableLiveData<List<String>>()

    /**
     * Keyword and class name travel together, so searching by keyword and browsing by class reach
     * the same repository method with different arguments.
     */
    fun bookSearch(keyword: String, className: String) {
        launchRequest({
            searchResult.value = novelRepository.bookSearch(keyword, className)
        }, { error ->
            errorState.value = error
        })
    }

    fun bookClasses() {
        launchRequest({
            classesResult.value = novelRepository.bookClasses()
        }, { error ->
            errorState.value = error
        })
    }
}
