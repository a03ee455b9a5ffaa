/*
 * Loads the image list for the item identified by mid and publishes it on
 * pictureDetailsListResult, where null is allowed. Failures from launchRequest go to errorState
 * instead.
 */
package com.zenvaza.catalog.viewmodel.picture

import androidx.lifecycle.MutableLiveData
import com.zenvaza.catalog.common.base.BaseViewModel
import com.zenvaza.catalog.data.model.remote.PictureDetailsListData
import com.zenvaza.catalog.data.repository.YouliaoRepository

class PictureDetailsViewModel : BaseViewModel() {
    /**
     * The repository is created on the first request, not when the view model is built.
     */
    private val youliaoRepository by lazy { YouliaoRepository() }


    val pictureDetailsListResult = MutableLiveData<PictureDetailsListData?>()

    fun youliaoCoimgImages(mid: String) {
        launchRequest({
            pictureDetailsListResult.value = youliaoRepository.youliaoCoimgImages(mid)
        }, { error ->
            errorState.value = error
        })
    }
}
