/*
 * Loads one page of teenager content for a name. pageNo and pageSize are passed through unchanged,
 * the page is posted to teenagerPageByNameResult, and a failure goes to errorState.
 */
package com.zenvaza.catalog.viewmodel

import androidx.lifecycle.MutableLiveData
import com.zenvaza.catalog.common.base.BaseViewModel
import com.zenvaza.catalog.data.model.remote.TeenagerDetailsData
import com.zenvaza.catalog.data.repository.TeenagerRepository

class TeenagerDetailsViewModel : BaseViewModel() {
    private val teenagerRepository by lazy { TeenagerRepository() }

    val teenagerPageByNameResult = MutableLiveData<TeenagerDetailsData>()

    fun teenagerPageByName(name: String, pageNo: Int, pageSize: Int) {
        launchRequest({
            teenagerPageByNameResult.value = teenagerRepository.teenagerPageByName(name, pageNo, pageSize)
        }, { error ->
            errorState.value = error
        })
    }
}
