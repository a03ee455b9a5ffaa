/*
 * Loads one page of a companion's chat record by id, page and size. The page is posted to
 * roleCompanionDetailResult, and a failure goes to errorState.
 */
package com.zenvaza.catalog.viewmodel.ai

import androidx.lifecycle.MutableLiveData
import com.zenvaza.catalog.common.base.BaseViewModel
import com.zenvaza.catalog.data.model.remote.ai.RoleCompanionDetailData
import com.zenvaza.catalog.data.repository.AiRepository

class ChatRecordViewModel : BaseViewModel() {
    private val repository = AiRepository()
    val roleCompanionDetailResult = MutableLiveData<RoleCompanionDetailData>()

    fun roleCompanionDetail(id: String, page: Int, size: Int) {
        launchRequest({ roleCompanionDetailResult.value = repository.roleCompanionDetail(id, page, size) }) {
            errorState.value = it
        }
    }
}
