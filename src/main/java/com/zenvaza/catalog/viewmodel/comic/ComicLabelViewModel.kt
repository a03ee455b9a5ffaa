/*
 * Loads the comic-home data for one label. The data is posted to comicHomeResult, and a failure
 * goes to errorState.
 */
package com.zenvaza.catalog.viewmodel.comic

import androidx.lifecycle.MutableLiveData
import com.zenvaza.catalog.common.base.BaseViewModel
import com.zenvaza.catalog.data.model.remote.ComicHomeData
import com.zenvaza.catalog.data.repository.ComicRepository

/** The view model of one comic-home label page. */
class ComicLabelViewModel : BaseViewModel() {
    private val comicRepository by lazy { ComicRepository() }

    val comicHomeResult = MutableLiveData<ComicHomeData>()

    fun comicHome(label: String) {
        launchRequest({
            comicHomeResult.value = comicRepository.comicHome(label)
        }, { error ->
            errorState.value = error
        })
    }
}
