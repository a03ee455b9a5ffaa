/*
 * Fetches one page of the picture home list, filtered by title, and posts it to
 * videoPictureListResult. Errors passed to launchRequest's handler are forwarded to errorState.
 */
package com.zenvaza.catalog.viewmodel.picture

import androidx.lifecycle.MutableLiveData
import com.zenvaza.catalog.common.base.BaseViewModel
import com.zenvaza.catalog.data.model.remote.VideoPictureListData
import com.zenvaza.catalog.data.repository.YouliaoRepository

class PictureViewModel: BaseViewModel() {
    private val youliaoRepository by lazy { YouliaoRepository() }


    val videoPictureListResult = MutableLiveData<VideoPictureListData>()

    /**
     * Each call replaces the stored value, so observers see only the latest page rather than an
     * accumulated list.
     */
    fun youliaoCoimgHome(pageNo: Int, pageSize: Int, title: String) {
        launchRequest({
            videoPictureListResult.value = youliaoRepository.youliaoCoimgHome(pageNo, pageSize, title)
        }, { error ->
            errorState.value = error
        })
    }
}
